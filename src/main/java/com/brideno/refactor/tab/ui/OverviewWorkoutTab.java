/*
 * Builds the screen for a workout collection tab: a header with thumbnail, expandable HTML
 * description and title, a list of the tab's items, a list of its PDF resources, and a workout
 * button whose label and click action follow the download state. onViewCreated looks up the Tab by
 * its id in LVATabUtilities.vidAppTabs, stops if it is absent, and otherwise builds each section
 * in turn. The button has three states (pending, downloading, completed), chosen by
 * setupStatusWorkoutButton from the WorkoutDownloadHandler status. As an IUIDownloadStatusCallback
 * the fragment receives progress, completion and error events from that handler; errors re-derive
 * the button state and show one reused AlertDialog. The fields workout and progressBar are
 * assigned in setupWorkoutText and read by every state handler.
 */
package com.brideno.refactor.tab.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.audio.DownloadMp3ProgressBar;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.react.WorkoutFragment;
import com.brideno.refactor.adapter.CollectionDetailsDescriptionDropdownAdapter;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.download.png.PhotoViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.exoPlayer.VideoResourceActivity;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.handler.download.IUIDownloadStatusCallback;
import com.brideno.refactor.handler.download.WorkoutDownloadHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the click listener for the back icon, the more menu, the description view
 * and the progress bar, and onClick dispatches on the view id.
 */
public class OverviewWorkoutTab extends BaseCompleteAnimationListenerFragment implements View.OnClickListener, IUIDownloadStatusCallback {

    /**
     * Label of the workout button; each state handler replaces its text and click listener.
     */
    TextView workout;
    /**
     * Built lazily by the first showDialog call and reused afterwards, so only one error dialog
     * exists at a time.
     */
    AlertDialog dialog;
    /**
     * Visible only in the downloading state; tapping it cancels the download through onClick.
     */
    DownloadMp3ProgressBar progressBar;
    /**
     * Assigned in setupTopHeader; onClick toggles it between expanded and collapsed.
     */
    private ExpandableTextView expandableView;
    /** The resources the resource list shows, in its order. */
    private List<Resource> listedResources = new ArrayList<>();
    /**
     * Shared by the resource adapters; positions count in the listed resources. The photo and
     * PDF handlers ignore positions outside that list.
     */
    private final BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {

        // Looks the tab up again on every click and does nothing if it is no longer in vidAppTabs.
        @Override
        public void onClickPhotoListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            // An out-of-range position, e.g. position 3 with 3 resources, is ignored.
            if (position >= 0 && position < listedResources.size()) {
                PhotoViewer.open(getActivity(), tab, listedResources.get(position));
            }
        }

        @Override
        public void onClickPDFListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            if (position >= 0 && position < listedResources.size()) {
                PDFViewerActivity.open(getActivity(), listedResources.get(position));
            }
        }

        @Override
        public void onPurchaseVideo() {
            OverviewWorkoutTab.this.purchaseButtonClicked();
        }

        // Opens a DocxViewer full screen for the resource's full URL, keyed by the tab id.
        @Override
        public void onClickDOCListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            DocxViewer docxViewer = DocxViewer.newInstance(listedResources.get(position).getFullUrl(), tab.getTabId());
            FullScreenNavigator
                    .open(docxViewer);
        }

        // Opens the EPUB viewer with automatic download, passing the resource URL after it is
        // converted by LVATabUtilities.getUrlPDF.
        @Override
        public void onClickEPubListener(int position) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), tab.getTabId(), LVATabUtilities.getUrlPDF(listedResources.get(position).getUrl()));
        }

        // Receives the Resource itself rather than a position, so it needs no tab lookup or index
        // check; playback runs from the main activity.
        @Override
        public void onClickVideoListener(Resource resource) {
            VideoResourceActivity.play(resource, LVATabUtilities.mainActivity);
        }


    };

    /**
     * Completed state: the label becomes "start workout" and the progress bar is hidden. On a tap,
     * a signed-in user gets WorkoutFragment full screen and anyone else gets the purchase screen
     * for this tab. The tab is captured when the listener is set, not looked up on the tap.
     */
    private void handleDownloadCompleted(Tab tab) {
        workout.setOnClickListener(view -> {
            if (Utilities.userIsSignedIn()) {
                FullScreenNavigator.open(WorkoutFragment.newInstance(tab.getTabId()));
            }else {
                Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));
            }
        });
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.start_workout)));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Pending state: a tap looks the tab up again and asks for its handler. If the device is
     * connected, it starts the download and switches to the downloading state at once, without
     * waiting for a callback. If offline, it shows the no-internet dialog and the button stays
     * pending.
     */
    private void handleDownloadPending() {
        TextView workout = this.workout;
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.download_workout)));
        workout.setOnClickListener(view -> {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            WorkoutDownloadHandler workoutDownloadHandler = WorkoutDownloadHandler.getInstance(tab, this);
            if (workoutDownloadHandler != null) {
                if (LVATabUtilities.isConnected()) {
                    workoutDownloadHandler.start();
                    handleDownloading();
                } else {
                    showDialog(getString(R.string.no_internet_connection));
                }
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Removing the click listener stops repeated taps from starting the download again; the
     * progress bar, which onClick treats as cancel, becomes the only control.
     */
    private void handleDownloading() {
        TextView workout = this.workout;
        workout.setText(LVATabUtilities.getLocalizedString(workout.getResources().getString(R.string.downloading_workout)));
        workout.setOnClickListener(null);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * After an error the state is derived again from the handler status rather than forced, so the
     * button shows whatever the handler now reports, for example pending.
     */
    private void handleErrorDownload() {
        setupStatusWorkoutButton(LVATabUtilities.vidAppTabs.get(getTabId()));
    }

    /**
     * Stores the tab id in the fragment arguments under the key "tabId".
     */
    public static OverviewWorkoutTab newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);

        OverviewWorkoutTab fragment = new OverviewWorkoutTab();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Vertical list with divider padding on three sides; the first padding argument is 0. The
     * adapter gets the shared listener, whose click positions index into listedResources, so the
     * caller must set that field to the same list before this runs.
     */
    private void setupListResources(View view, List<Resource> listResource, RecyclerView recyclerView, Tab tab) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(
                0,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                RecyclerView.VERTICAL)
        );
        CollectionResourceAdapter adapter = new CollectionResourceAdapter(
                LVATabUtilities.mainActivity.getLayoutInflater(),
                GetPropertiesApp.getColorText(),
                listener, tab);
        adapter.setDataSource(listResource);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The column count comes from UtilityTablet: more than one gives a grid and exactly one gives
     * a single-column list. The same count goes to the divider decoration so spacing fits the
     * grid.
     */
    private void setupRecyclerView(View view, Tab tab) {
        if (view == null) return;
        CollectionDetailsDescriptionDropdownAdapter collectionDetailsAdapter;
        RecyclerView recyclerView = view.findViewById(R.id.list);
        int noOfColumns = UtilityTablet.calculateNumberOfColumns(view.getResources());
        if (noOfColumns > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), noOfColumns));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        final RecyclerView.ItemDecoration decorator = new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                noOfColumns
        );
        recyclerView.addItemDecoration(decorator);
        recyclerView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());
        collectionDetailsAdapter = new CollectionDetailsDescriptionDropdownAdapter(LayoutInflater.from(view.getContext()), tab, 0);
        collectionDetailsAdapter.setDataSource(tab.getItemList());
        recyclerView.setAdapter(collectionDetailsAdapter);

    }

    /**
     * Only resources whose type equals "pdf", ignoring case, are listed. For example, types [pdf,
     * mp3, PDF] give two rows. When the tab has no resources, or none of them is a PDF, both the
     * title and the list are hidden.
     */
    private void setupResources(View view, Tab tab) {
        List<Resource> listResource = tab.getResources();
        RecyclerView recyclerResources = view.findViewById(R.id.list_resource);
        TextView titleResources = view.findViewById(R.id.title_tab);
        if (listResource != null && listResource.size() > 0) {
            List<Resource> listFilesPDF = new ArrayList<>();
            for (Resource resource : listResource) {
                if (resource.getType().equalsIgnoreCase("pdf")) {
                    listFilesPDF.add(resource);
                }
            }
            if (listFilesPDF.size() > 0) {
                titleResources.setVisibility(View.VISIBLE);
                recyclerResources.setVisibility(View.VISIBLE);
                titleResources.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
                titleResources.setAllCaps(false);
                FontHandler.setupFont(titleResources, 4);
                // Set before the adapter is built so that adapter positions and the listener's
                // positions refer to the same filtered list.
                listedResources = listFilesPDF;
                setupListResources(view, listFilesPDF, recyclerResources, tab);
            } else {
                titleResources.setVisibility(View.GONE);
                recyclerResources.setVisibility(View.GONE);
            }
        } else {
            titleResources.setVisibility(View.GONE);
            recyclerResources.setVisibility(View.GONE);
        }

    }

    /**
     * A null handler from getInstance is handled as the completed state. A PENDING status gives
     * the pending state, and any other status gives downloading.
     */
    private void setupStatusWorkoutButton(Tab tab) {
        WorkoutDownloadHandler workoutDownloadHandler = WorkoutDownloadHandler.getInstance(tab, this);
        if (workoutDownloadHandler == null) {
            handleDownloadCompleted(tab);
        } else {
            if (workoutDownloadHandler.getStatus() == WorkoutDownloadHandler.Status.PENDING) {
                handleDownloadPending();
            } else {
                handleDownloading();
            }
        }
    }

    /**
     * Asks for the "medium" thumbnail; a null or empty URL hides the image. Glide.with(this) ties
     * the load to this fragment's lifecycle.
     */
    private void setupThumbnail(Tab tab, ImageView view) {
        String photoUrl = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(photoUrl)) {
            view.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(photoUrl)
                    .centerCrop()
                    .into(view);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_overview_workout;
    }

    /**
     * Left empty; all view setup runs in onViewCreated once the tab is known.
     */
    @Override
    protected void setupView() {

    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Returns early if the tab is missing, and this applies to every button handled here, the back
     * icon included.
     */
    @Override
    public void onClick(View view) {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;
        switch (view.getId()) {
            case R.id.tvExpandDescription:
                if (expandableView.isExpanded()) {
                    expandableView.collapse();
                } else {
                    expandableView.expand();
                }
                LVATabUtilities.getLocalizedString(view.getResources().getString(R.string.workout_read_more));
                break;
            case R.id.ic_back:
                FullScreenNavigator.back();
                break;
            case R.id.more_menu:
                CollectionBottomSheet.instanceCollectionSheet(getTabId()).show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "CollectionBottomSheet");
                break;
            // Cancel: stops the handler and calls removeAll on it, then rebuilds the button from a
            // fresh lookup of the tab and the handler's new status.
            case R.id.custom_download_progress:
                WorkoutDownloadHandler workoutDownloadHandler = WorkoutDownloadHandler.getInstance(tab,this);
                if (workoutDownloadHandler != null) {
                    workoutDownloadHandler.stop();
                    workoutDownloadHandler.removeAll();
                }
                setupStatusWorkoutButton(LVATabUtilities.vidAppTabs.get(getTabId()));
                break;
        }
    }

    /**
     * Completion callback from the download handler; it looks the tab up again before switching to
     * the completed state.
     */
    @Override
    public void onCompleted() {
        handleDownloadCompleted(LVATabUtilities.vidAppTabs.get(getTabId()));
    }

    /**
     * Notifies WorkoutDownloadHandler with the tab id before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        WorkoutDownloadHandler.onQuitOverWorkout(getTabId());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each error callback first resets the button and then shows its own message in the shared
     * dialog.
     */
    @Override
    public void onErrorInternet() {
        handleErrorDownload();
        showDialog(getString(R.string.no_internet_connection));
    }

    @Override
    public void onErrorNoSpaceLeft() {
        handleErrorDownload();
        showDialog(getString(R.string.no_space_left_on_device));
    }

    @Override
    public void onFailed() {
        handleErrorDownload();
        showDialog(getString(R.string.something_wrong_try_again));
    }

    /**
     * Left empty; the pending state is shown only through setupStatusWorkoutButton, never from
     * this callback.
     */
    @Override
    public void onPending() {
    }

    /**
     * progressBar may still be null if a callback arrives before setupWorkoutText has run, hence
     * the check; the value is passed on unchanged.
     */
    @Override
    public void onProgress(int progress) {
        if (progressBar != null) {
            progressBar.setValue(progress);
        }
    }

    /**
     * Order matters: setupTopHeader assigns expandableView, and setupWorkoutButton assigns workout
     * and progressBar before any download callback can use them. A missing tab leaves the layout
     * undecorated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;
        view.findViewById(R.id.layout_collection_details).setBackgroundColor(GetPropertiesApp.getColorScheme());
        view.findViewById(R.id.content_text).setBackgroundColor(Color.BLACK);
        // top header collection
        setupTopHeader(view,tab);
        setupRecyclerView(view,tab);
        setupToolbar(view);
        setupWorkoutButton(view, tab);
        setupTitleText(view,tab);
        setupResources(view, tab);
    }

    /**
     * Acts as a toggle. If the purchase screen is already loaded, a back press closes it;
     * otherwise the purchase screen opens for this tab, provided the tab still exists.
     */
    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed(); // dismiss purchase screen if it's open
        } else {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;
            Utilities.showPurchaseScreen(new ItemToPurchase(tab.getType(), tab.getTabId()));        }
    }

    /**
     * Gives the button a rectangle background with 4dp rounded corners in the configured button
     * colour, then sets up its label and status.
     */
    private void setupWorkoutButton(View view, Tab tab) {
        View container = view.findViewById(R.id.workout_button);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GetPropertiesApp.getBgWorkoutButton());
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4f));
        container.setBackground(gradientDrawable);

        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());
        setupWorkoutText(view,tab);
    }

    /**
     * Assigns the workout and progressBar fields used by all state handlers. It registers the
     * progress bar with this fragment so a tap reaches the cancel branch of onClick, and then sets
     * the initial state.
     */
    private void setupWorkoutText(View view, Tab tab) {
        workout = view.findViewById(R.id.workout_text);
        progressBar = view.findViewById(R.id.custom_download_progress);
        progressBar.setOnClickListener(this);
        FontHandler.setupFont(workout, 11);
        workout.setTextColor(Color.WHITE);
        setupStatusWorkoutButton(tab);
    }

    /**
     * All three strings are localized. The first call builds and shows the dialog. Later calls
     * only replace its message and keep the title and button from the first call, and they re-show
     * the dialog if it was dismissed. The OK button has no listener, so it only dismisses.
     */
    private void showDialog(String message) {
        String error = LVATabUtilities.getLocalizedString(getString(R.string.error));
        String messageDialog = LVATabUtilities.getLocalizedString(message);
        String ok = LVATabUtilities.getLocalizedString(getString(R.string.ok));
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(error)
                    .setMessage(messageDialog)
                    .setPositiveButton(ok, null)
                    .show();
        } else {
            dialog.setMessage(messageDialog);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Toolbar colours come from the app properties; the back and more icons are tinted with the
     * highlight colour and routed to onClick.
     */
    private void setupToolbar(View view) {
        View toolBarContent = view.findViewById(R.id.toolbar_content);

        toolBarContent.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        ImageView imageView = view.findViewById(R.id.ic_back);
        imageView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        imageView.setOnClickListener(this);
        ImageView moreMenu=view.findViewById(R.id.more_menu);
        moreMenu.setOnClickListener(this);
        moreMenu.setColorFilter(GetPropertiesApp.getNavBarHighlight());
    }

    /**
     * Toolbar title shows the tab name in the highlight colour.
     */
    private void setupTitleText(View view, Tab tab) {
        TextView textView = view.findViewById(R.id.title_text);
        textView.setText(tab.getName());
        textView.setTextColor(GetPropertiesApp.getNavBarHighlight());
        FontHandler.setupFont(textView,4);
    }

    /**
     * The description is parsed as HTML and starts collapsed at 16sp; an empty description hides
     * the view. The title below shows the tab name at 26sp in bold.
     */
    private void setupTopHeader(View view, Tab tab) {
        setupThumbnail(tab,view.findViewById(R.id.thumbnail));
        expandableView = view.findViewById(R.id.tvExpandDescription);
        expandableView.setOnClickListener(this);
        if (!TextUtils.isEmpty(tab.getDescription())) {
            expandableView.setText(Html.fromHtml(tab.getDescription()));
            expandableView.setExpand(false);
            expandableView.collapse();
            FontHandler.setupFontForRest(expandableView);
            expandableView.setTextSize(16);
            expandableView.setVisibility(View.VISIBLE);
            expandableView.setTextColor(GetPropertiesApp.getTextNormal());

        } else {
            expandableView.setVisibility(View.GONE);
        }
        //title
        TextView textView = view.findViewById(R.id.title);
        textView.setText(tab.getName());
        FontHandler.setupFontForRest(textView);
        textView.setTextSize(26);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(GetPropertiesApp.getTextNormal());
    }
}
