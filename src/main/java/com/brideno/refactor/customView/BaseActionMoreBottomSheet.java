/*
 * A bottom sheet of up to four action rows (favourite, watchlist, download, schedule) for one
 * video or collection tab, identified by an id. The static factories store the id in the fragment
 * arguments and pick a concrete subclass, using the NewLibrary variants when
 * GetPropertiesApp.isShowMyLibraryCustomPlaylists() is true. onCreateView reads the id,
 * onViewCreated binds and styles the rows, and initUI resolves the id (videos first, then tabs)
 * and decides which rows show. Subclasses supply the favourite and watchlist labels and click
 * actions, using the shared text helpers at the bottom. Every click passes through onClick, which
 * gates most actions behind canAction and then dismisses the sheet.
 */
package com.brideno.refactor.customView;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brideno.core.IItem;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.refactor.download.collection.CollectionDownloadHelper;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.Locale;

public abstract class BaseActionMoreBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

	/**
	 * Argument key that the factories write and onCreateView reads back.
	 */
	private static final String TAB_ITEM_ID = "tab_item_id";
	protected TextView favorites;
	protected TextView watchlist;
	protected TextView download;
	protected TextView schedule;

	/**
	 * initUI sets at most one of tab and video, because tab is only looked up when no video
	 * matches the id. Both stay null when the id is in neither map.
	 */
	protected Tab tab;
	protected Video video;

	/**
	 * Filled in onCreateView, and an empty string when the fragment has no arguments.
	 */
	protected String id;

	/**
	 * Each factory follows the same pattern: put the id under TAB_ITEM_ID, then choose a subclass.
	 * This one and the collection and up-next factories depend on the custom-playlists flag; the
	 * watchlist factory always returns WatchListBottomSheet.
	 */
	public static BaseActionMoreBottomSheet instanceFavoriteBottomSheet(String id) {
		Bundle args = new Bundle();
		args.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet fragment =
				GetPropertiesApp.isShowMyLibraryCustomPlaylists()?new NewLibraryFavoriteBottomSheet():new FavoriteBottomSheet();
		fragment.setArguments(args);
		return fragment;
	}

	public static BaseActionMoreBottomSheet instanceWatchlistSheet(String id) {
		Bundle args = new Bundle();
		args.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet fragment = new WatchListBottomSheet();
		fragment.setArguments(args);
		return fragment;
	}

	public static BaseActionMoreBottomSheet instanceCollectionSheet(String id) {
		Bundle args = new Bundle();
		args.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet fragment = GetPropertiesApp.isShowMyLibraryCustomPlaylists() ? new NewLibraryCollectionBottomSheet() : new CollectionBottomSheet();
		fragment.setArguments(args);
		return fragment;
	}

	public static BaseActionMoreBottomSheet instanceUpNextSheet(String id) {
		Bundle args = new Bundle();
		args.putString(TAB_ITEM_ID, id);
		BaseActionMoreBottomSheet fragment = GetPropertiesApp.isShowMyLibraryCustomPlaylists()?new NewLibraryUpNextBottomSheet():new UpNextBottomSheet();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// This must run before onViewCreated, because initUI looks up items by this id.
		id = getArguments()!=null ? getArguments().getString(TAB_ITEM_ID) : "";
		return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: initUIBottomSheet assigns the row fields that initUI then shows,
		// hides and labels. Swapping the two calls would leave those fields null.
		initUIBottomSheet(view);
		initUI();
	}

	/**
	 * The rows are bound by position: first favourites, second watchlist, third download, fourth
	 * schedule. The download label set here is only a default, which setupDownloadForVideo or
	 * setupDownloadForCollection overwrite whenever they show the row.
	 */
	private void initUIBottomSheet(View rootView){
		favorites = rootView.findViewById(R.id.txt_row_first);
		favorites.setBackground(getUnderLineBackground());
		favorites.setTextColor(GetPropertiesApp.getTextNormal());
		watchlist = rootView.findViewById(R.id.txt_row_second);
		watchlist.setBackground(getUnderLineBackground());
		watchlist.setTextColor(GetPropertiesApp.getTextNormal());
		download = rootView.findViewById(R.id.txt_row_third);
		download.setText(LVATabUtilities.getLocalizedString(download.getResources().getString(R.string.as_never_download)));
		download.setBackground(getUnderLineBackground());
		download.setTextColor(GetPropertiesApp.getTextNormal());
		schedule = rootView.findViewById(R.id.txt_row_fourth);
		schedule.setBackground(getUnderLineBackground());
		schedule.setTextColor(GetPropertiesApp.getTextNormal());
		schedule.setText(LVATabUtilities.getLocalizedString(schedule.getResources().getString(R.string.as_schedule)));
	}

	/**
	 * Picks the dark or light underline drawable from GetPropertiesApp.isDark, read at the time of
	 * the call.
	 */
	private Drawable getUnderLineBackground(){
		if(GetPropertiesApp.isDark){
			return getResources().getDrawable(R.drawable.bg_textview_bottomsheet_for_dark);
		}else {
			return getResources().getDrawable(R.drawable.bg_textview_bottomsheet);
		}
	}

	/**
	 * A video match takes priority, so getItem, onClick and canAction all treat the item as a
	 * video whenever the id is in vidAppVideos.
	 */
	private void initUI(){
		video = LVATabUtilities.vidAppVideos.get(id);
		if (video != null) {
			// For a video, the schedule row needs both scheduling support and the detail-screen
			// feature flag.
			if (GetPropertiesApp.supportsSchedulingAndTracking() && ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
				schedule.setVisibility(View.VISIBLE);
				FontHandler.setupFontForRest(schedule);
				schedule.setOnClickListener(this);
			} else {
				schedule.setVisibility(View.GONE);
			}
			setupDownloadForVideo();
		} else {
			tab = LVATabUtilities.vidAppTabs.get(id);
			// For a tab, the schedule row needs a non-null template id and the dropdown-adapter
			// check. Unlike the video branch, no font setup is applied here.
			if (tab != null && tab.getTemplateId() != null && (tab.isDetailsDescriptionDropdownAdapter())) {
				schedule.setVisibility(View.VISIBLE);
				schedule.setOnClickListener(this);
			} else {
				schedule.setVisibility(View.GONE);
			}

			setupDownloadForCollection();
		}

		// This runs after the video or tab lookup, because setupFavouriteItem reads both fields.
		setupFavouriteItem();
		// Watchlist visibility depends only on the feature flag, so the row can show even when
		// neither a video nor a tab was found.
		if (ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen()) {
			watchlist.setVisibility(View.VISIBLE);
			FontHandler.setupFontForRest(watchlist);
			watchlist.setOnClickListener(this);
			updateWatchlistText();
		} else {
			watchlist.setVisibility(View.GONE);
		}
	}

	protected abstract void updateWatchlistText();

	/**
	 * The row is shown for a tab that can be favourited, or for any video when the favourite
	 * feature flag is on. Otherwise it is hidden.
	 */
	protected void setupFavouriteItem(){
		if ((tab != null && tab.canFavorite()) || (video != null && ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen())) {
			favorites.setVisibility(View.VISIBLE);
			FontHandler.setupFontForRest(favorites);
			favorites.setOnClickListener(this);
			updateFavouriteText();
		} else {
			favorites.setVisibility(View.GONE);
		}
	}

	protected abstract void updateFavouriteText();
	protected abstract int getLayout();


	/**
	 * The row shows only when sidebar downloads are enabled and the collection has at least one
	 * item. Any status outside the three cases leaves the label empty.
	 */
	private void setupDownloadForCollection() {
		int totalItem = CollectionDownloadHelper.getNumberItemTab(tab);


		if(ConditionUsingFeature.isShowSidebarDownloads() && totalItem > 0 ){
			DownloadStatus downloadStatus = CollectionDownloadHelper.isDownloadedCollectionRecursive(tab);
			String text = "";
			switch (downloadStatus) {
				case PENDING:
					text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_never_download));
					// The pending label gets an item count with singular or plural wording. For
					// example, totalItem 1 gives "<label> (1 <item>)" and totalItem 3 gives
					// "<label> (3 <items>)".
					text = String.format(Locale.getDefault(), "%s (%d %s)", text, totalItem, LVATabUtilities.getLocalizedString(totalItem <=1 ? getString(R.string.item) : getString(R.string.items)));
					break;
				case DOWNLOADING:
					text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
					break;
				case DOWNLOADED:
					text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_remove_download));
					break;
			}
			download.setText(text);
			download.setVisibility(View.VISIBLE);
			FontHandler.setupFontForRest(download);
			download.setOnClickListener(this);
		}else {
			download.setVisibility(View.GONE);
		}
	}

	/**
	 * There are three gates: the sidebar-downloads flag, VideoHelper.shouldDisplayDownload, and
	 * then the current download status, which chooses the label.
	 */
	private void setupDownloadForVideo() {
		if (ConditionUsingFeature.isShowSidebarDownloads()) {
			if (VideoHelper.shouldDisplayDownload(video)) {
				DownloadStatus downloadStatus = VideoDownloader.getInstance().isDownload(video);
				String text = "";
				switch (downloadStatus) {
					case PENDING:
						String pendingVideoStatus = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
						// A pending video whose stored status is "waiting" gets the cancel label.
						// This matches onClick, which removes that stored entry instead of
						// starting a download.
						if(pendingVideoStatus != null && pendingVideoStatus.equals("waiting")){
							text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
						}else {
							text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_never_download));
						}
						break;
					case DOWNLOADING:
						text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_cancel_download));
						break;
					case DOWNLOADED:
						text = LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.as_remove_download));
						break;
				}
				download.setText(text);
				download.setVisibility(View.VISIBLE);
				FontHandler.setupFontForRest(download);
				download.setOnClickListener(this);
			} else {
				download.setVisibility(View.GONE);
			}
		} else {
			download.setVisibility(View.GONE);
		}
	}


	/**
	 * Every branch falls through to the dismiss at the end, except the unpurchased-collection
	 * branch, which dismisses and returns early.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.txt_row_first:{
				if(canAction()){
					clickFavourite();
				}
				break;
			}
			case R.id.txt_row_second:{
				if(canAction()){
					clickWatchlist();
				}
				break;
			}
			// The download row skips canAction. For a collection, isPurchased gates it instead.
			// For a video, the status chooses the action: PENDING with "waiting" removes the
			// stored entry, other PENDING starts a download, DOWNLOADING cancels, and DOWNLOADED
			// deletes the file and its stored entry.
			case R.id.txt_row_third:{
				if (video != null) {
					DownloadStatus downloadStatus = VideoDownloader.getInstance().isDownload(video);
					switch (downloadStatus) {
						case PENDING:
							String pendingVideoStatus = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
							if(pendingVideoStatus != null && pendingVideoStatus.equals("waiting")){
								DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
							}else {
								VideoDownloader.getInstance().download(video);
							}
							break;
						case DOWNLOADING:
							VideoDownloader.getInstance().cancelDownloadVideo(video);
							break;
						case DOWNLOADED:
							VideoDownloader.getInstance().deleteDownloadFile(video);
							DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
							break;
					}

				} else if (tab != null){
					if(!tab.isPurchased()){
						Utilities.showPurchaseScreen(new ItemToPurchase("collection",tab.getTabId()));
						this.dismiss();
						return;
					}
					// Pending and downloaded collections go through the helper's confirm flows,
					// while a running download is cancelled directly.
					DownloadStatus downloadStatus = CollectionDownloader.getInstance().getDownloadStatus(tab);
					switch (downloadStatus) {
						case PENDING:
							CollectionDownloadHelper.confirmAndStartDownload(tab);
							break;
						case DOWNLOADING:
							CollectionDownloader.getInstance().cancelDownload(tab);
							break;
						case DOWNLOADED:
							CollectionDownloadHelper.confirmAndDeleteDownloaded(tab);
							break;
					}
				}
				break;
			}
			// When both fields are set, the video is scheduled before the tab, matching the lookup
			// priority in initUI.
			case R.id.txt_row_fourth:{
				if (canAction()) {
					if (video != null) {
						openSchedule(video);
					} else if (tab != null) {
						openSchedule(tab);
					}
				}
				break;
			}
		}

		this.dismiss();
	}

	protected abstract void clickFavourite();

	protected abstract void clickWatchlist();

	/**
	 * Returns true only when the user is logged in. Otherwise it shows the premium confirmation
	 * for a lock-screen item or the purchase option for any other item, and returns false.
	 */
	private boolean canAction(){
		if (!CheckoutApp.loggedIn()) {
			if (video != null) {
				if (video.isLockScreen()) {
					ShowDialogMessage.showConfirmPremium();
				} else {
					LVATabUtilities.showPurchaseOption(video);
				}
			}
			if (tab != null) {
				if (tab.isLockScreen()) {
					ShowDialogMessage.showConfirmPremium();
				} else {
					LVATabUtilities.showPurchaseOption(tab);
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Opens a full-screen calendar schedule for the item's id. It uses no fragment state, so it is
	 * static.
	 */
	private static void openSchedule(IItem item){
		CalendarScheduleFragment fragSchedule = new CalendarScheduleFragment();
		fragSchedule.setItemId(item.getItemId());
		FullScreenNavigator.open(fragSchedule, "CalendarScheduleFragment");
	}

	/**
	 * Each of these four helpers uses the single localized phrase when the localized-string table
	 * is non-empty. Otherwise it joins the localized "add to" or "remove from" with the app's
	 * configured favourites or watchlist label, separated by one space.
	 */
	protected void updateTextAddToFavorite(){
		String text;
		if(LVATabUtilities.localizedStrings!=null && LVATabUtilities.localizedStrings.size()!=0){
			text = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_favorites));
		}else{
			text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_add_to)), GetPropertiesApp.getFavoritesLabel());
		}
		favorites.setText(text);
	}
	protected void updateTextAddToWatchlist(){
		String text;
		if(LVATabUtilities.localizedStrings!=null && LVATabUtilities.localizedStrings.size()!=0){
			text = LVATabUtilities.getLocalizedString(getString(R.string.as_add_to_my_list));
		}else{
			text = String.format("%s %s",LVATabUtilities.getLocalizedString(getString(R.string.as_add_to)), GetPropertiesApp.getWatchlistLabel());
		}
		watchlist.setText(text);
	}
	protected void updateTextRemoveFromFavorite(){
		String text;
		if(LVATabUtilities.localizedStrings!=null && LVATabUtilities.localizedStrings.size()!=0){
			text = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_favorites));
		}else{
			text = String.format("%s %s", LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from)), GetPropertiesApp.getFavoritesLabel());
		}
		favorites.setText(text);
	}
	protected void updateTextRemoveFromWatchList(){
		String text;
		if(LVATabUtilities.localizedStrings!=null && LVATabUtilities.localizedStrings.size()!=0){
			text = LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from_my_list));
		}else{
			text = String.format("%s %s",LVATabUtilities.getLocalizedString(getString(R.string.as_remove_from)), GetPropertiesApp.getWatchlistLabel());
		}
		watchlist.setText(text);
	}

	/**
	 * Returns the video when one was found, else the tab, which may be null.
	 */
	public IItem getItem() {
		if (video != null)
			return video;
		return  tab;
	}
}
