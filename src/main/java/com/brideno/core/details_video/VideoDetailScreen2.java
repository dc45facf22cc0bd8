/*
 * Builds the detail screen for one item: it looks up the Video by the "videoId" argument in
 * LVATabUtilities.vidAppVideos, inflates the layout the subclass supplies, and fills in the header
 * (thumbnail, title, running-time label, preview, play and download buttons). setUpDetailScreen
 * gathers the tab kinds the item needs into listTabTitle, sorts them by priority and turns them
 * into TabLayout tabs. Each tab swaps one shared RecyclerView between the chapter, resource,
 * up-next and comment adapters, while the About tab is drawn by ItemDetailsViewHandler. Comment
 * responses and Pivotshare media responses can rebuild the tabs later. The lifecycle callbacks
 * forward to the handlers and manage PDF download callbacks, soft-input mode and orientation.
 * playUpNext trims the queue and reloads the fragment.
 */
package com.brideno.core.details_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.MiniAudioController;
import com.brideno.audio.RefactorResourceAdapter;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAButtonGroup;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.handler.itemDetailView.ItemDetailsViewHandler;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.BaseVideoDetailScreenFragment;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.IconGroupHandler;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.WatchlistAndFavoritesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses supply the layout id, the play-button setup for real videos and seeking to a chapter
 * time. onCreateView is final, so every subclass builds its view through setUpDetailScreen.
 */
public abstract class VideoDetailScreen2 extends BaseVideoDetailScreenFragment
        implements DownloadProgressBar.DeleteVideo, BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener,
        CommentCallbackHandler, View.OnClickListener, OptionQualityBottomSheet.OptionQualityBottomSheetListener {

    /**
     * Used as the log tag in setupComments; the other log calls use literal tags.
     */
    private static final String TAG = "BRIDENO";

    /**
     * Holds the videos that follow the current one in its tab. Null or empty means there is no Up
     * Next tab. setUpDetailScreen rebuilds it from the tab only while it is null, so a list that
     * playUpNext has trimmed survives if this same instance builds its view again.
     */
    protected List<Video> upNextVideosArray = null;

    /**
     * The normal text colour, read in setUpDetailScreen before the chapter, up-next and resource
     * adapters are created, because each of those adapters takes it as a constructor argument.
     */
    private int descriptionFontHEX;
    protected ImageView ivClose;
    protected TextView labelRunningTime;
    protected CustomeFrameLayout layoutCollectionDetails;
    protected LinearLayout mainLayout;
    protected LinearLayout group_icon_menu;
    protected ViewGroup fullScreenPreview;
    protected ImageView thumbnail;
    protected ImageView playButton;
    /**
     * Assigned near the end of setUpDetailScreen, after the tabs are built. onResume uses it to
     * show PDF download state.
     */
    protected DownloadProgressBar ivDownload;

    // recyclerview
    private RecyclerView recyclerView;
    /**
     * The same tab strip is passed around and rebuilt by setupComments and by the Pivotshare
     * success callback.
     */
    private LVATabLayout tabLayout;
    /**
     * After setUpdateTabLayout sorts this list, its index i matches TabLayout position i because
     * the tabs are created in list order. onTabSelected and updateAboutAndChaptersButton both rely
     * on that match.
     */
    private List<LVATabLayoutDetailVideoState> listTabTitle;
    /**
     * Created only when the video has chapters. Until then, selecting a CHAPTER position would hit
     * the exception guard in updateAboutAndChaptersButton.
     */
    private ChaptersArrayAdapter2 chapterAdapter;
    /**
     * Created only when the video has non-zip resources. onDestroyView disposes it when it is set.
     */
    protected RefactorResourceAdapter resourceAdapter;
    private UpNextAdapter2 upNextAdapter;
    /**
     * Either an empty CommentAdapter created up front for writable comments, or one created with
     * the loaded comments in setupComments. onUpdateComments uses its presence to decide between
     * updating the data and building the tab.
     */
    private BaseCommentsAdapter commentsAdapter;

    // comment
    private CommentHandler commentHandler;

    // UnlockOrLockVideos
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;

    /**
     * Taken from the video in setUpDetailScreen and refreshed from the video again after a
     * Pivotshare media response. The chapter click listener reads this field at click time.
     */
    private List<Chapter> chapters;

    // itemDetail
    private String itemDetailsView;
    /**
     * Set in setupItemDetailsView. It stays null when setUpDetailScreen returned early for a
     * missing video, which is why the lifecycle methods check it before use.
     */
    private ItemDetailsViewHandler itemDetailsViewHandler;

    /**
     * True until the first onResume. setupUpNext waits 600 ms before filling the up-next adapter
     * on the first build and 100 ms on later builds.
     */
    private boolean isFirst = true;

    /**
     * Changed through setFullScreen. setupAfterEndedAnimation forces sensor-portrait orientation
     * only while this is true.
     */
    private boolean isFullScreen = true;

    // options quality
    protected OptionQualityBottomSheet optionQualityBottomSheet;

    /**
     * Created through createIconGroupHandler so that subclasses can supply their own handler.
     */
    protected IconGroupHandler iconGroupHandler;

    /**
     * Handles only the "com.brideno.core.UNLOCKVIDEOS" action and asks Utilities to refresh the
     * details screen. The null check on the action keeps an action-less intent from throwing in
     * equals.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                    Utilities.refreshDetailsScreen();
                }
            }
        }
    }

    /**
     * Must run after fullScreenPreview is inflated. The click reaches onClick, which navigates
     * back through FullScreenNavigator.
     */
    private void handleCloseButton() {
        ivClose = fullScreenPreview.findViewById(R.id.ivClose);
        ivClose.setColorFilter(Color.WHITE);
        ivClose.setOnClickListener(this);
    }

    /**
     * Called once from setUpDetailScreen, after the layout is inflated, because the handler is
     * given fullScreenPreview.
     */
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container) {
        return new IconGroupHandler(inflater, container, fullScreenPreview);
    }

    /**
     * Wires the watchlist/favourite containers and the schedule/completed containers of the header
     * to their singleton handlers.
     */
    private void handleIconGroup(Video video) {
        handleWatchlistAndFavouriteButton(video);
        handleScheduleButton(video);
    }

    /**
     * Passes the video id and both containers to ScheduleAndTrackHandler.getInstance. The returned
     * instance is not kept here.
     */
    private void handleScheduleButton(Video video) {
        ViewGroup contentSchedule = fullScreenPreview.findViewById((R.id.contentSchedule));
        ViewGroup contentCompleted = fullScreenPreview.findViewById((R.id.content_completed));
        ScheduleAndTrackHandler.getInstance(video.getVideoId(), contentSchedule, contentCompleted);
    }

    /**
     * Passes the whole Video, not only its id, together with the two containers. The returned
     * instance is not kept.
     */
    private void handleWatchlistAndFavouriteButton(Video video) {
        ViewGroup contentWatchlist = fullScreenPreview.findViewById((R.id.content_watchlist));
        ViewGroup contentFavourite = fullScreenPreview.findViewById((R.id.content_favourite));
        WatchlistAndFavoritesHandler.getInstance(video, contentWatchlist, contentFavourite);
    }

    /**
     * Does nothing when there are no chapters. The contains check stops a second CHAPTER entry
     * when the Pivotshare response calls this again; a new adapter is still built each time.
     * Insertion at index 0 is later overridden by the priority sort in setUpdateTabLayout.
     */
    private void setUpdateChapters(final int heightScreen, final Video video) {
        if (chapters != null && chapters.size() > 0) {
            if (!listTabTitle.contains(LVATabLayoutDetailVideoState.CHAPTER)) {
                listTabTitle.add(0, LVATabLayoutDetailVideoState.CHAPTER);
            }
            chapterAdapter = new ChaptersArrayAdapter2(
                    LVATabUtilities.mainActivity.getLayoutInflater(),
                    heightScreen,
                    GetPropertiesApp.getHighlightHEX(),
                    descriptionFontHEX,
                    false,
                    new ChaptersArrayAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Chapter item, int position) {
                            // An unpurchased video opens the purchase screen instead of seeking. A
                            // purchased one seeks to the chapter's entry time in the fields'
                            // current chapters list.
                            if (!video.isPurchased()) {
                                ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                            } else {
                                playTo(chapters.get(position).getVideoEntryTime(), video);
                            }
                        }
                    }
            );
            chapterAdapter.setDataSource(chapters);
        }
    }

    /**
     * Attaches the selection listener before any tab is added, so the automatic selection of the
     * first tab reaches onTabSelected and fills the RecyclerView. Every call adds another
     * listener. setupComments and the Pivotshare callback call removeAllTabs before calling this
     * again.
     */
    private void setUpdateTabLayout(final LVATabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // Guards against a position that has no entry in listTabTitle, for example while
                // the tab strip and the list are out of step during a rebuild.
                if (position >= 0 && position < listTabTitle.size()) {
                    LVATabLayoutDetailVideoState tabType = listTabTitle.get(position);
                    // The About tab is drawn by ItemDetailsViewHandler, so the RecyclerView is
                    // hidden. Every other tab shows the RecyclerView with the matching adapter.
                    if (tabType == LVATabLayoutDetailVideoState.ABOUT) {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(true);
                        }
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        if (itemDetailsViewHandler != null) {
                            itemDetailsViewHandler.displayAboutTab(false);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        updateAboutAndChaptersButton(tab.getPosition());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With no tabs the strip is hidden and the collapsing toolbar is pinned, except in
        // Pivotshare mode. onUpdateComments undoes this when the first comments arrive.
        if (listTabTitle.size() == 0) {
            tabLayout.setVisibility(View.GONE);
            if (!LVATabUtilities.getDataSource().equals("Pivotshare")) {
                turnOffCollapsingToolbarLayoutScrolling(fullScreenPreview);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);

            // Orders by ascending priority. Collections.sort is stable, so entries with equal
            // priority keep their insertion order. For priorities 3 and 1 the comparator returns
            // 2, which puts the second entry first.
            Collections.sort(listTabTitle, new Comparator<LVATabLayoutDetailVideoState>() {
                @Override
                public int compare(LVATabLayoutDetailVideoState tab1, LVATabLayoutDetailVideoState tab2) {
                    return tab1.getPriority() - tab2.getPriority();
                }
            });

            for (int i = 0; i < listTabTitle.size(); i++) {
                // Tells the custom tab layout which index holds the comment tab. The index is
                // taken after sorting, so it matches the tab that is created.
                if (listTabTitle.get(i) == LVATabLayoutDetailVideoState.COMMENT) {
                    tabLayout.setPositionSpecialTab(i);
                }
                TabLayout.Tab item = tabLayout.newTab();
                item.setText(listTabTitle.get(i).getText());
                tabLayout.addTab(item);
                // Explicitly selects the first tab, so the first sorted entry is the one shown
                // when the screen opens.
                if (i == 0) {
                    item.select();
                }
            }
        }
    }

    /**
     * Does nothing unless the video reports comments. The CommentHandler is created whenever
     * comments exist, but the COMMENT tab and an empty adapter are added here only when the user
     * can write comments. A read-only video gets its tab later, in setupComments, once comments
     * load.
     */
    private void setupCommentData(final Video video) {
        if (video != null && video.hasComments()) {
            Log.d("VIDAPP", "setUpDetailScreen: " + video.getVideoId());
            commentHandler = new CommentHandler(fullScreenPreview, video, tabLayout, VideoDetailScreen2.this);
            if (video.canWriteComments()) {
                // setText(-1) is the value passed before any count is known; setupComments passes
                // the real total instead.
                listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(-1));
                // setup adapter
                commentsAdapter = new CommentAdapter(null, video);
                commentsAdapter.setListener(commentHandler);
            }
        }
    }

    /**
     * Reached only from onUpdateComments when no comment adapter existed yet and at least one
     * comment arrived. It builds the adapter from the loaded list, adds COMMENT with the total
     * count if it is missing, clears the strip and rebuilds every tab from listTabTitle.
     */
    private void setupComments(CommentsRepository commentsRepository, LVATabLayout tabLayout, Video video) {
        Log.d(TAG, "setupComments: ");
        commentsAdapter = new CommentAdapter(commentsRepository.getComments(), video);
        if (!listTabTitle.contains(LVATabLayoutDetailVideoState.COMMENT)) {
            listTabTitle.add(LVATabLayoutDetailVideoState.COMMENT.setText(commentsRepository.getTotalComments()));
        }
        tabLayout.removeAllTabs();

        setUpdateTabLayout(tabLayout);
    }

    /**
     * Uses the description unless it is empty or the literal text "null", and otherwise falls back
     * to the subtitle. For description "null" and subtitle "Part 2", the handler receives "Part
     * 2".
     */
    private void setupItemDetailsView(Video video) {
        String description = "";
        if (!TextUtils.isEmpty(video.getDescription()) && !video.getDescription().equals("null")) {
            description = video.getDescription();
        } else {
            description = video.getSubtitle();
        }

        itemDetailsViewHandler = ItemDetailsViewHandler.instance(fullScreenPreview, description);
        // The handler receives listTabTitle as well as the layout and the ItemDetailsView setting.
        // It runs after the resource, chapter, up-next and comment tabs have been collected.
        itemDetailsViewHandler.setupItemDetail(fullScreenPreview, video, itemDetailsView, listTabTitle);

        if (itemDetailsViewHandler.isSegmentItemDetail()) {
            // Math.min of a size and 0 is always 0, so ABOUT is inserted at the front. Its final
            // place still comes from the priority sort.
            listTabTitle.add(Math.min(listTabTitle.size(), 0),
                    LVATabLayoutDetailVideoState.ABOUT);       // tag = 0 : about tab
        } else {
            // hide other item details view
            View webView = fullScreenPreview.findViewById(R.id.web_about_tab);
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            NestedScrollView scrollView = fullScreenPreview.findViewById(R.id.nested_text_tab);
            if (scrollView != null) {
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing for an empty or null queue. The adapter and the UP_NEXT tab are created at
     * once, but the data is attached after a delay posted to the looper of the thread that builds
     * the view.
     */
    private void setupUpNext(final Video video) {
        if (upNextVideosArray != null && upNextVideosArray.size() > 0) {

            upNextAdapter = new UpNextAdapter2(
                    LVATabUtilities.mainActivity.getLayoutInflater(),
                    descriptionFontHEX,
                    new UpNextAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(Video item, int position) {
                            playUpNext(position, false);
                        }
                    }
            );

            listTabTitle.add(LVATabLayoutDetailVideoState.UP_NEXT);

            long delay = isFirst ? 600 : 100;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The queue is checked again when the delay ends, because playUpNext may have
                    // set it to null in the meantime.
                    if (upNextVideosArray != null && upNextVideosArray.size() > 0) {
                        upNextAdapter.setDataSource(upNextVideosArray);
                    }
                }
            }, delay);
        }
    }

    /**
     * Returns false for items of type "post" and for file names ending in .png in any letter case.
     * For "Cover.PNG" the lower-cased name ends with ".png", so the result is false.
     */
    protected boolean isPlayable(Video video) {
        return !(video.getType().equals("post") || video.getOriginalFilename().toLowerCase().endsWith(".png"));
    }

    /**
     * If the app bar has not been measured yet (height 0), the work waits for the next global
     * layout. The listener removes itself so that it runs once. The final step acts on getView(),
     * which is set only after onCreateView returns, so the deferred path is the one that reaches
     * the view when this runs during setUpDetailScreen.
     */
    private void turnOffCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;
        final View v = view;
        final AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(true);
                    }
                    turnOffCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOffCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    /**
     * Returns early when the fragment has no view. The casts assume that the collapsing toolbar
     * sits inside an AppBarLayout, and that the AppBarLayout sits inside a CoordinatorLayout.
     */
    private void turnOffCollapsingToolbarLayoutScrollingHandle(View v) {
        if (v == null) return;
        View appBarLayout = v.findViewById(R.id.collapsing_toolbar_layout);

        // Clear the scroll flags of the collapsing toolbar:
        final AppBarLayout mAppBarLayout = v.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams params1 =
                (AppBarLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Scroll flags of 0 keep the collapsing toolbar from scrolling away with the content.
        params1.setScrollFlags(0);
        appBarLayout.setLayoutParams(params1);

        // Detach the behavior from the AppBarLayout:
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // With no behavior, the CoordinatorLayout no longer moves the app bar in response to
        // nested scrolling.
        params.setBehavior(null);
        mAppBarLayout.setLayoutParams(params);
    }

    /**
     * Mirrors turnOffCollapsingToolbarLayoutScrolling, including the wait for the first layout
     * when the app bar has no height yet, but it re-enables scrolling.
     */
    private void turnOnCollapsingToolbarLayoutScrolling(View view) {
        if (view == null) return;
        final View v = view;
        final AppBarLayout appBarLayout = v.findViewById(R.id.app_bar_layout);
        if (appBarLayout.getHeight() == 0) {
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (itemDetailsView != null) {
                        itemDetailsViewHandler.handleScroll(false);
                    }

                    turnOnCollapsingToolbarLayoutScrollingHandle(getView());
                }
            });
        } else {
            turnOnCollapsingToolbarLayoutScrollingHandle(getView());
        }
    }

    /**
     * Restores scrolling with SCROLL plus ENTER_ALWAYS, so the toolbar leaves on scroll-up and
     * comes back as soon as the user scrolls down. A new AppBarLayout.Behavior is attached because
     * the off path set it to null.
     */
    private void turnOnCollapsingToolbarLayoutScrollingHandle(View v) {
        if (v == null) return;
        View appBarLayout = v.findViewById(R.id.collapsing_toolbar_layout);

        // Set the scroll flags of the collapsing toolbar:
        final AppBarLayout mAppBarLayout = v.findViewById(R.id.app_bar_layout);
        AppBarLayout.LayoutParams params1 = (AppBarLayout.LayoutParams) appBarLayout.getLayoutParams();
        params1.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        appBarLayout.setLayoutParams(params1);

        // Attach a new behavior to the AppBarLayout:
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        mAppBarLayout.setLayoutParams(params);
    }

    @Override
    public boolean onBackPressed() {
        // When the screen was opened from the browse screen, favourites and watchlist refresh
        // broadcasts are sent on every back press, whether or not the press is consumed here.
        if (getArguments() != null) {
            boolean openFromBrowseScreen = getArguments().getBoolean("open_detail_video_from_browse_screen");
            if (openFromBrowseScreen) {
                // refresh browse screen after back keys
                SendBroadcast.refreshFavourite();
                SendBroadcast.refreshWatchList();
            }
        }
        // Returns false when no item-detail handler exists. Otherwise the handler's goBack result
        // is returned.
        return itemDetailsViewHandler != null && itemDetailsViewHandler.goBack();
    }

    /**
     * Called from setupPlayButton for items that are not PDFs, .mp3 files or posts.
     */
    protected abstract void setupForVideo(Video video);

    /**
     * Bundle.getString returns null when the key is absent, so callers can receive null as well as
     * the empty string used when there are no arguments at all.
     */
    protected String getVideoId() {
        return getArguments() != null ? getArguments().getString("videoId") : "";
    }

    /**
     * Receives a chapter's entry time string when a purchased video's chapter is tapped.
     */
    protected abstract void playTo(String time, Video video);

    /**
     * Inflated by setUpDetailScreen. The layout must contain every view id this class looks up,
     * and several of those lookups are used without a null check.
     */
    protected abstract int getLayoutId();

    /**
     * Returns without effect when the queue is null or empty, or when the index is past its end.
     */
    protected void playUpNext(int upNextIndex, boolean hasLinkYouTube) {
        if (upNextVideosArray == null || upNextVideosArray.size() == 0 || upNextIndex >= upNextVideosArray.size())
            return;
        Video video = upNextVideosArray.get(upNextIndex);
        if (video != null) {
            // Only when isPurchased() is false does the lock check apply. A locked video opens the
            // purchase screen and the list is left unchanged. Otherwise the YouTube flag is forced
            // to false.
            if (!video.isPurchased()) {
                if (video.isLockScreen()) {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                    return;
                } else {
                    hasLinkYouTube = false;
                }
            }
            AppBarLayout appBar = fullScreenPreview.findViewById(R.id.app_bar_layout);
            if (appBar != null) {
                appBar.setExpanded(true, false);
            }
            // The chosen id is taken before the queue is trimmed, because the trim drops that
            // entry.
            updateVideoId(upNextVideosArray.get(upNextIndex).getVideoId());

            // Keeps only the videos after the chosen one. With 5 queued and index 1, subList(2, 5)
            // leaves 3. With index 4, the last one, the queue becomes null. The subList result is
            // a view of the previous list.
            if (upNextVideosArray.size() - 1 > upNextIndex) {
                upNextVideosArray = upNextVideosArray.subList(upNextIndex + 1, upNextVideosArray.size());
            } else {
                upNextVideosArray = null;
            }
            resetFragment(hasLinkYouTube);
        }
    }

    /**
     * The default ignores the YouTube flag and asks FullScreenNavigator to refresh this fragment.
     * Subclasses may use the flag.
     */
    protected void resetFragment(boolean hasLinkYouTube) {
        FullScreenNavigator.refreshFragment(this);
    }

    protected void playVideo(Video video, String time) {
        Utilities.playVideo(video, time);
    }

    /**
     * An empty hook that runs when the option_quality view is clicked. setupOptionQuality routes
     * that click here through onClick.
     */
    protected void onOptionQualityHandle() {

    }

    /**
     * An empty hook that runs after a video resource has been opened from the resource list.
     */
    protected void onClickMovListener(Resource resource) {

    }

    @Override
    public void onClick(View v) {
        // The fullScreenPreviewVideoTitle case only toggles the description expansion when the
        // item-detail handler exists.
        switch (v.getId()) {
            case R.id.ivClose:
                FullScreenNavigator.back();
                break;
            case R.id.fullScreenPreviewVideoTitle:
                if (itemDetailsViewHandler != null)
                    itemDetailsViewHandler.updateStatusIvExpand();
                break;
            case R.id.btn_subtitle:
                // A new bottom sheet is created for each click and filled with the video's
                // subtitle files. This fragment is its listener, so the choice arrives in
                // onSelected.
                Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (video != null) {
                    List<File> files = video.getSubtitleFile();
                    BottomSheetShowTSubtitleFragment bottomSheetListSubTitle = new BottomSheetShowTSubtitleFragment();
                    bottomSheetListSubTitle.setItems(files);
                    bottomSheetListSubTitle.setListener(this);
                    if (!bottomSheetListSubTitle.isAdded()) {
                        bottomSheetListSubTitle.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "Show Subtitle list");
                    }
                }
                break;
            case R.id.option_quality:
                onOptionQualityHandle();
                break;
            case R.id.previewRL:
                // In Pivotshare mode the preview area plays the video itself from time "0".
                // Otherwise it opens PreviewVideoActivity with the preview video id and this
                // screen's tab id, but only while the fragment has an activity.
                video = LVATabUtilities.vidAppVideos.get(getVideoId());
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    String startTime = "0";
                    playVideo(video, startTime);
                } else {
                    Log.e("VIDAPP", "Preview VideoId is " + video.getPreviewVideo().getVideoId());
                    if (getActivity() != null) {
                        PreviewVideoActivity.play(getActivity(), "0", video.getPreviewVideoId(), getTabId());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void unregisterUnlockOrLockVideos() {
        // unregister receiver
        if (broadcastUnlockOrLockVideo != null) {
            if (getContext() != null) {
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            } else if (LVATabUtilities.context != null) {
                LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
            }
        }
    }

    @Override
    public void registerUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo == null) {
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }
        //broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");

        if (getContext() != null) {
            getContext().registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        } else if (LVATabUtilities.context != null) {
            LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, intentFilter);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
        }
        if (anim != null && enter) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the enter animation ends, the screen requests sensor-portrait
                    // orientation if an activity is present and full screen is on.
                    setupAfterEndedAnimation(getActivity() != null, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return anim;
    }

    /**
     * All three conditions must hold: full screen on, the caller's flag true and an attached
     * activity.
     */
    protected void setupAfterEndedAnimation(boolean isActivity, int screenOrientationSensorPortrait) {
        if (isFullScreen && isActivity && getActivity() != null) {
            getActivity().setRequestedOrientation(screenOrientationSensorPortrait);
        }
    }

    /**
     * Declared final so that every subclass inflates and wires its view through setUpDetailScreen.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Log.e("BRIDENO", "VideoDetailScreen2 onCreateView");
        return setUpDetailScreen(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses a non-empty video id as the flag, so a screen created without a video id never
        // changes the orientation when it is destroyed.
        setupAfterEndedAnimation(!TextUtils.isEmpty(getVideoId()), ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onDestroyView() {
        // Releases listeners and adapters before super.onDestroyView. That includes the audio
        // feedback reference, the PDF callback stored under this video id, and the resource,
        // comment and item-detail handlers.
        AudioPlayerImpl.getInstance().setFeedBackAudio(null);
        // remove download callback
        PDFDownloader.getInstance().removeCallback(getVideoId());

        if (resourceAdapter != null) resourceAdapter.dispose();
        if (commentHandler != null) {
            commentHandler.onDestroyView();
        }
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // audio
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null) {
            MiniAudioController.getInstance().hideMiniMp3ControllerForMain(getActivity());
        }
        super.onDetach();
    }

    @Override
    public void setFullScreen(boolean flag) {
        // Read only by setupAfterEndedAnimation.
        this.isFullScreen = flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onPause();
        }

        // onResume switches the window to ADJUST_RESIZE and onPause sets the numeric mode below,
        // so the resize mode applies only while this screen is resumed.
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(-17);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the system UI on every resume.
        Utilities.hideSystemUI(getActivity());

        // update status file pdf
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null && video.isPdfFile() && PDFDownloader.getInstance().hasDownloaded(video)) {
            ivDownload.updateCompleted();
        }

        // For a PDF item, the download icon is marked complete if the file is already present.
        // Otherwise ivDownload is registered as the callback for the video's download id, so it
        // can show progress.
        if (video != null && video.isPdfFile()) {
            if (PDFDownloader.getInstance().hasDownloaded(video)) {
                ivDownload.updateCompleted();
            } else {
                // add call back
                PDFDownloader.getInstance().setDownloadCallback(video.getDownloadId(), ivDownload);
            }
        }

        // Cleared after the first resume, so later setupUpNext calls use the shorter 100 ms delay.
        isFirst = false;

        if (itemDetailsViewHandler != null) {
            itemDetailsViewHandler.onResume();
        }

        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * Ignores its argument and always resets the RecyclerView's bottom padding to 0.
     */
    @Override
    public void onRevertPaddingBottomForListComment(int paddingBottom) {
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the id under the same "videoId" key that getVideoId reads from the arguments.
        outState.putString("videoId", getVideoId());
        if (itemDetailsViewHandler != null)
            itemDetailsViewHandler.onSaveInstanceState(outState);
    }

    @Override
    public void onSelected(String languageCode) {
        // Stores the chosen language in a static field of TrackConstant, so the choice is shared
        // beyond this screen.
        TrackConstant.displaySubtitleLanguageCode = languageCode;
    }

    @Override
    public void onStart() {
        super.onStart();
        // get playing
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            List<Resource> resources = video.getResourcesWithoutZipType();
            if (resources != null) {
                for (Resource resource : resources) {
                    if (AudioPlayerImpl.getInstance().isPlaying(resource.getResourceId())) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateComments(CommentsRepository commentsRepository, int positionComments) {
        // A null repository or a null comment list is ignored.
        if (commentsRepository != null && commentsRepository.getComments() != null) {
            Log.d("VIDAPP", "onResponse: " + commentsRepository.getComments().toString());
            // An existing adapter, either the empty writable one or a loaded one, only receives
            // the new list. No tab is added.
            if (commentsAdapter != null) {
                //send the list of comments to the adapter's update method
                commentsAdapter.updateData(commentsRepository.getComments());
            } else {
                if (commentsRepository.getComments().size() > 0) {
                    // If the screen had no tabs, setUpdateTabLayout pinned the toolbar, except in
                    // Pivotshare mode. Scrolling is turned back on here before the COMMENT tab
                    // appears.
                    if (listTabTitle.size() == 0) {
                        if (!LVATabUtilities.getDataSource().equals("Pivotshare")) {
                            turnOnCollapsingToolbarLayoutScrolling(fullScreenPreview);
                        }
                    }
                    Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
                    setupComments(commentsRepository, tabLayout, video);
                }
            }
        }
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int paddingBottom) {
        // Applies the requested bottom padding and keeps the other three sides unchanged.
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                paddingBottom);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // check mini mp3 controller
        if (AudioPlayerImpl.getInstance().isPlaying() && LVATabUtilities.context != null) {
            if (LVATabUtilities.vidAppTabs.get(AudioPlayerImpl.getInstance().getAudio().getParentId())
                    != null ||
                    AudioPlayerImpl.getInstance().getAudio().getParentId().equals(getVideoId())) {
                MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The item-detail handler restores its own state only when it was created.
        if (itemDetailsViewHandler != null)
            itemDetailsViewHandler.onViewStateRestored(savedInstanceState);
    }

    /**
     * Clicks on the option_quality view go to onClick and then to onOptionQualityHandle. The
     * bottom sheet is created with this fragment as its listener, but nothing in this method shows
     * it.
     */
    protected void setupOptionQuality() {
        ImageView option_quality = fullScreenPreview.findViewById(R.id.option_quality);
        option_quality.setOnClickListener(this);
        optionQualityBottomSheet = new OptionQualityBottomSheet();
        optionQualityBottomSheet.setListener(this);
    }

    public ViewGroup setUpDetailScreen(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {

        // The layout is always inflated. When the video is missing, the bare layout is returned
        // with no views wired and all handlers left null.
        final Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        // inflate
        fullScreenPreview = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        if (video == null) return fullScreenPreview;

        final String videoId = getVideoId();

        Tab tab = LVATabUtilities.vidAppTabs.get(video.getTabId());
        if (tab != null) {
            // list up next

            if (upNextVideosArray == null) {

                upNextVideosArray = new ArrayList<>();
                List<TabItem> listItem = tab.getItemList();
                if (listItem != null && listItem.size() > 0) {
                    boolean isVideo = false;
                    for (TabItem item : listItem) {
                        if (isVideo) {
                            if (!videoId.equals(item.getChildId())) {
                                Video v = item.getVideo();
                                if (v != null) {
                                    upNextVideosArray.add(v);
                                }
                            }
                        }
                        if (videoId.equals(item.getChildId())) {
                            isVideo = true;
                        }
                    }
                }
            }
        }
        // The tab may be missing, so the queue is made non-null here either way.
        if (upNextVideosArray == null) {
            upNextVideosArray = new ArrayList<>();
        }

        // Get list chapters
        chapters = video.getChapterList();

        int backgroundDescription = GetPropertiesApp.getBackgroundDescription();
        descriptionFontHEX = GetPropertiesApp.getTextNormal();

        // Reads the screen size. Its height is passed to the chapter adapter.
        int[] size = LVAButtonGroup.getScreenSize(LVATabUtilities.mainActivity);
        final int widthScreen = size[0];
        final int heightScreen = size[1];
        int maxSize = Math.max(heightScreen, widthScreen);

        // Falls back to "PlainText" when the app properties have no ItemDetailsView entry.
        itemDetailsView = LVATabUtilities.appProperties.get("ItemDetailsView");
        if (itemDetailsView == null) itemDetailsView = "PlainText";

        layoutCollectionDetails = fullScreenPreview.findViewById(R.id.layout_collection_details);
        mainLayout = fullScreenPreview.findViewById(R.id.mainLinearLayout);

        iconGroupHandler = createIconGroupHandler(inflater, container);
        group_icon_menu = fullScreenPreview.findViewById(R.id.ln_group_icon);

        // setup param for labelRunningTime
        labelRunningTime = fullScreenPreview.findViewById(R.id.labelRunningTime);
        FontHandler.setupFontForRest(labelRunningTime);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(2.0f));
        labelRunningTime.setTextSize(12.0f);
        labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
        labelRunningTime.setBackground(gradientDrawable);

        // The running-time label is hidden for "00:00" or empty times, for PDFs, for .mp3 files in
        // any letter case and for posts. Otherwise it shows the entry time text.
        if (video.getVideoEntryTimeText().equals("00:00") ||
                video.getVideoEntryTimeText().equals("") ||
                video.isPdfFile() ||
                video.getOriginalFilename().toLowerCase().endsWith(".mp3") ||
                video.getType().equals("post")) {
            labelRunningTime.setVisibility(View.GONE);
        } else {
            labelRunningTime.setText(video.getVideoEntryTimeText());
            labelRunningTime.setVisibility(View.VISIBLE);
        }

        thumbnail = fullScreenPreview.findViewById(R.id.thumbnail);

        RelativeLayout previewLayout = fullScreenPreview.findViewById(R.id.previewRL);
        GradientDrawable previewBackground = new GradientDrawable();
        previewBackground.setShape(GradientDrawable.RECTANGLE);
        previewBackground.setColor(GetPropertiesApp.getHighlightHEX());
        previewBackground.setCornerRadius(9);
        previewLayout.setBackground(previewBackground);

        TextView previewText = fullScreenPreview.findViewById(R.id.previewText);
        previewText.setText(LVATabUtilities.getLocalizedString(previewText.getResources().getString(R.string.preview)));

        // Must follow the inflation above, because the close button is looked up in
        // fullScreenPreview.
        handleCloseButton();

        // Loads the "medium" thumbnail, center-cropped, with the shared application context.
        Glide.with(LVATabUtilities.context).load(video.getThumbnailURI("medium")).centerCrop().into(thumbnail);
        mainLayout.setBackgroundColor(backgroundDescription);
        View collapsingToolbarLayout = fullScreenPreview.findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setBackgroundColor(backgroundDescription);

        TextView videoTitle = fullScreenPreview.findViewById(R.id.fullScreenPreviewVideoTitle);
        videoTitle.setTextColor(descriptionFontHEX);
        videoTitle.setText(video.getTitle().trim());
        videoTitle.setOnClickListener(this);
        FontHandler.setupFont(videoTitle, 4);

        // Must run before the play-listener code near the end of this method, because that code
        // sets a listener on playButton and may hide it.
        setupPlayButton(video);
        // setup recyclerview

        tabLayout = fullScreenPreview.findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());

        recyclerView = fullScreenPreview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                1
        ));

        // A new list for each build. Tab kinds are then added in this order: resources, chapters,
        // up next, comments and About. The final order comes from the priority sort.
        listTabTitle = new ArrayList<>();

        // setup subtitle, resources
        setupSubtitle(video);
        setupOptionQuality();
        setupResourcesAdapter(video);

        // setup chapter
        setUpdateChapters(heightScreen, video);
        // In Pivotshare mode, media is also requested for this video id. A successful response
        // with chapters rebuilds the chapter adapter and every tab. A failed response is ignored.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {

            IntegrationPivotshare.ListenerResponse listener = new IntegrationPivotshare.ListenerResponse() {
                @Override
                public void success(final String response) {
                    chapters = video.getChapterList();
                    if (chapters != null && chapters.size() > 0) {
                        // setup adapter
                        setUpdateChapters(heightScreen, video);
                        tabLayout.removeAllTabs();
                        setUpdateTabLayout(tabLayout);
                    }
                }

                @Override
                public void fail(String response) {

                }
            };
            IntegrationPivotshare.getMedia(getVideoId(), listener);
        }

        // setup upnext videos
        setupUpNext(video);

        // setup comments videos
        setupCommentData(video);

        // setup item Detail
        setupItemDetailsView(video);

        //Setup Tab layout
        setUpdateTabLayout(tabLayout);

        Log.d("VIDAPP", "VideoDetailScreen - Preview video is available.");

        // Download Function
        final DownloadStatus downloadStatus = VideoHelper.getStatusDownload(video);
        ivDownload = fullScreenPreview.findViewById(R.id.ivDownload);
        VideoHelper.setupDownloadButton(downloadStatus, ivDownload, video, VideoDetailScreen2.this);

        //start Main video
        View.OnClickListener startPlayMain;
        // The video plays directly when isPurchased() is true or the product id is "0" or "Free", and only
        // if the video is playable. Otherwise a preview button with the purchase action is shown
        // when a preview exists. With no preview, the play button leads to purchase, or does
        // nothing if the video is not playable.
        if ((video.isPurchased() || video.getProductId().equals("0") || video.getProductId().equals("Free"))
                && video.isPlayable()) {
            previewLayout.setVisibility(View.GONE);
            // When the item is already downloaded, a non-PDF item always goes to playVideo from
            // time "0", with no YouTube branch.
            if (downloadStatus == DownloadStatus.DOWNLOADED) {
                startPlayMain = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");
                        if (video.isPdfFile()) {
                            // open pdf activity
                            PDFViewerActivity.open(LVATabUtilities.mainActivity, video);
                        } else {
                            // start the main video
                            playVideo(video, "0");
                        }
                    }
                };
            } else {
                // play main video
                startPlayMain = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("BRIDENO", "playButton Main Video Clicked!");
                        if (video.isPdfFile()) {
                            // open pdf activity
                            PDFViewerActivity.open(LVATabUtilities.mainActivity, video);

                        } else if (video.getDataSource().equals("YouTube")) {
                            YouTubeFragment fragment = new YouTubeFragment();
                            fragment.setVideoId(video.getSourceId());
                            FullScreenNavigator.open(fragment, "YouTubeFragment");
                        } else {
                            // start main video
                            playVideo(video, "0");
                        }
                    }
                };
            }
        } else if (video.hasPreviewVideo() || !video.getPivotsharePreviewVideoUrl().isEmpty()) {
            // When a preview exists, the icon group is hidden, the preview area is shown and
            // routed to onClick, and the play button opens the purchase screen for this video id.
            if (group_icon_menu != null) {
                group_icon_menu.setVisibility(View.GONE);
            }
            previewLayout.setVisibility(View.VISIBLE);
            previewLayout.setOnClickListener(this);
            // start the purchase button
            startPlayMain = new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ItemToPurchase itemToPurchase = new ItemToPurchase("video",
                            video.getVideoId());
                    Utilities.showPurchaseScreen(itemToPurchase);
                }
            };
        } else {
            if (group_icon_menu != null) {
                group_icon_menu.setVisibility(View.VISIBLE);
            }
            // An item that cannot be played and has no preview gets its preview area and play
            // button hidden, plus a do-nothing listener.
            if (!video.isPlayable()) {
                previewLayout.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                startPlayMain = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                };
            } else {
                // start the purchase button
                startPlayMain = new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // main video preview of a lock screen video
                        ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                    }
                };
            }
        }

        View.OnClickListener userSignedClick;
        // In Pivotshare mode, a user who is not signed in is sent to sign-up first for an isPurchased()
        // video, and this replaces whatever startPlayMain would do.
        if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn() && video.isPurchased()) {
            // use click to sign in before to watch the video in pivotshare mode
            userSignedClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utilities.forceUseSignUpBeforeWatchVideo();
                }
            };
        } else {
            userSignedClick = startPlayMain;
        }
        // The play button receives the sign-up listener or the chosen play action, whichever the
        // Pivotshare check selected.
        playButton.setOnClickListener(userSignedClick);

        // Registers a one-time layout listener whose only action is to remove itself.
        fullScreenPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                fullScreenPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        handleIconGroup(video);
        // Runs after the download button has been found, because the icon-group width setup takes
        // ivDownload.
        iconGroupHandler.setupWidthIconGroupThumbnail(getResources(), ivDownload);

        return fullScreenPreview;
    }

    /**
     * Shows the tinted play button by default. PDFs, .mp3 files (matched case-sensitively here)
     * and posts get a static icon, or are hidden when they cannot be played. Every other item is
     * passed to the subclass's setupForVideo.
     */
    protected void setupPlayButton(Video video) {
        playButton = fullScreenPreview.findViewById(R.id.play_button2);
        playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        playButton.setVisibility(View.VISIBLE);

        if (video.isPdfFile() || video.getOriginalFilename().endsWith(".mp3") || video.getType().equals("post")) {
            if (video.isPlayable()) {
                // A playable "talk.mp3" gets the volume icon. A playable PDF or post gets the book
                // icon.
                if (!video.getOriginalFilename().endsWith(".mp3")) {
                    // image view
                    playButton.setImageResource(R.drawable.ic_book_outlines);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    playButton.setImageResource(R.drawable.ic_volume);
                    playButton.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                playButton.setVisibility(View.GONE);
            }
        } else {
            setupForVideo(video);
        }
    }

    /**
     * The subtitle button is always routed to onClick, and it is visible only when the video has
     * at least one subtitle file.
     */
    protected void setupSubtitle(Video video) {
        ImageView ivShowSubtitle = fullScreenPreview.findViewById(R.id.btn_subtitle);
        ivShowSubtitle.setOnClickListener(this);
        List<File> listSubTitle = video.getSubtitleFile();
        if (listSubTitle == null || listSubTitle.size() <= 0) {
            ivShowSubtitle.setVisibility(View.GONE);
        } else {
            ivShowSubtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the RESOURCE tab and builds the adapter only when the video has non-zip resources. Each
     * listener looks up getResourcesWithoutZipType() again by position, so those positions must
     * line up with the list handed to setDataSource.
     */
    public void setupResourcesAdapter(final Video video) {
        List<Resource> listResource = video.getResourcesWithoutZipType();
        if (listResource != null && listResource.size() > 0) {
            listTabTitle.add(LVATabLayoutDetailVideoState.RESOURCE);

            BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
                @Override
                public void onClickPhotoListener(int position) {
                    PhotoViewer.open(LVATabUtilities.mainActivity, video, video.getResourcesWithoutZipType().get(position));
                }

                @Override
                public void onClickEPubListener(int position) {
                    EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), video.getVideoId(), LVATabUtilities.getUrlPDF(video.getResourcesWithoutZipType().get(position).getUrl()));
                }

                @Override
                public void onClickVideoListener(Resource resource) {
                    VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
                    onClickMovListener(resource);
                }

                @Override
                public void onClickDOCListener(int position) {
                    FullScreenNavigator.open(DocxViewer.newInstance(video.getResourcesWithoutZipType().get(position).getFullUrl(), getVideoId()));
                }

                @Override
                public void onClickPDFListener(int position) {
                    // Opens the PDF viewer only for a non-null resource at that position.
                    Resource file = video.getResourcesWithoutZipType().get(position);

                    if (file != null) {
                        PDFViewerActivity.open(getActivity(), file);
                    }

                }

                @Override
                public void onPurchaseVideo() {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                }

            };
            // setup Resources adapter
            resourceAdapter = new RefactorResourceAdapter(
                    LVATabUtilities.mainActivity.getLayoutInflater(),
                    descriptionFontHEX,
                    listener,
                    video
            );
            resourceAdapter.setDataSource(listResource);
        }
    }

    /**
     * Swaps the shared RecyclerView to the adapter for the tab at this position and refreshes it;
     * ABOUT changes nothing. Any exception, such as from an adapter that was never created, is
     * printed and skips the setVisibility call.
     */
    public void updateAboutAndChaptersButton(int position) {
        LVATabLayoutDetailVideoState state = listTabTitle.get(position);
        try {

            switch (state) {
                case ABOUT:
                    break;
                case UP_NEXT:
                    recyclerView.setAdapter(upNextAdapter);
                    upNextAdapter.notifyDataSetChanged();
                    break;
                case COMMENT:
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.notifyDataSetChanged();
                    break;
                case CHAPTER:
                    recyclerView.setAdapter(chapterAdapter);
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case RESOURCE:
                    recyclerView.setAdapter(resourceAdapter);
                    resourceAdapter.notifyDataSetChanged();
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
