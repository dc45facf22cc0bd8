/*
 * Hosts the app's main screen: onCreate shows a splash image, starts billing and asks the
 * integration object to load app properties, and setupDataApp then turns the loaded tab map into
 * sorted main-tab fragments inside a non-swipeable ViewPager with a sliding tab strip and a left
 * drawer. Much of the state lives in static fields of LVATabUtilities, TabLayoutNavigator and
 * FullScreenNavigator, which this activity writes (mainActivity, mainTabs, viewPager, fragments)
 * for other screens to read. displayApp must run before setupDataApp, because it picks the
 * container that the tab strip is added to. Back presses are handled in order: full-screen pages,
 * then the current tab's child stack, then the activity stack, with a two-second double-press
 * guard before quitting. Pause and resume drive a mini audio-player notification.
 */
package com.brideno.refactor.navigator;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bugsense.trace.BugSenseHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.react.ReactInstanceManager;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.IAudio;
import com.brideno.browse.AboutFragment;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.AboutTab;
import com.brideno.core.IntegrationPivotshare;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseReactActivity;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.SignOutHandler;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.FilterTab;
import com.brideno.react.MyLibraryFullScreen;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BroadcastChromecastAction;
import com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar.MiniAudioPlayerNotification;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.leftmenu.BaseLeftMenuHandler;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.todayTab.TodayCollectionOrVideoTab;
import com.brideno.refactor.toolbar.ToolBarPresenter;
import com.brideno.refactor.webview.LVAWebTab;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class MainActivity extends BaseReactActivity implements ActionBar.TabListener, ActionBar.OnNavigationListener, View.OnClickListener {
    /**
     * Log tag for this activity's diagnostic messages.
     */
    private String TAG = "BRIDENO";
    /**
     * Bundle key under which onSaveInstanceState stores the ViewPager's current page index.
     */
    private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

    /**
     * onCreate resets this to false. It becomes true when the splash is dismissed
     * (displaySplashScreen) or when setupDataApp starts building the tabs.
     */
    public Boolean isDoneSetup = false;
    public Toolbar toolbar;
    LVASlidingTabLayout slidingTabLayout;
    View horizontalBorder;

    public ProgressBar mainLoadingIcon;
    public RelativeLayout mainLayout;
    private RelativeLayout slidingTabLayoutContainer;
    /**
     * Adapter over the fragment array that setUpFragments builds; it is created anew in
     * setUpViewPager.
     */
    LVAPagerAdapter lvaPagerAdapter;
    /**
     * Assigned only when the launch drawable exists, so it stays null otherwise; hideSplashScreen
     * checks for that.
     */
    public ImageView splashScreen;

    /**
     * Created at the end of setupDataApp. Until then every drawer helper below does nothing,
     * because each one checks for null first.
     */
    private BaseLeftMenuHandler leftMenuHandler;
    /**
     * Assigned only in displayApp's first data-source branch, so for other sources
     * getToolbarHandler returns null.
     */
    private ToolBarPresenter toolBarPresenter;
    private IntegrationVidApp integrationVidApp;
    /**
     * Lazily fetched singleton. showAudioNotification sets it up the first time and afterwards
     * only refreshes it.
     */
    MiniAudioPlayerNotification miniAudioPlayerNotification;

    /**
     * HighlightHEX is stored without a leading '#', so "#" is prepended before parsing, and the
     * spinner is tinted with a MULTIPLY filter. ColorScheme only decides whether the background
     * changes; the colour itself comes from GetPropertiesApp. Empty or missing properties leave
     * the default colours.
     */
    private void changeColorBackgroundAndProgressBar() {
        if (!TextUtils.isEmpty(LVATabUtilities.appProperties.get("HighlightHEX"))) {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.mainLoadingSpinner);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.MULTIPLY);
        }

        if (!TextUtils.isEmpty(LVATabUtilities.appProperties.get("ColorScheme"))) {
            mainLayout.setBackgroundColor(GetPropertiesApp.getColorScheme());
        }
    }

    /**
     * Cancels every notification this app has posted, as the last step of onCreate.
     */
    private void cleanIconNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Decides whether the start screen appears now. Showing it is deferred only when all of these
     * hold: onboarding screens are configured (the property is longer than two characters), the
     * user is not signed in by either check, the data source is not the first excluded one, and,
     * for the other named source, this is OnBoardingActivity's first load. In that case the start
     * screen shows now only if showLoginScreenLaunchApp(18) returns false. In every other case it
     * shows immediately. Request code 18 is handled in onActivityResult, which also shows the
     * start screen and hides the splash.
     */
    private void displayOnBoardingAndStartScreen() {
        if (LVATabUtilities.appProperties.get("OnboardingScreens") != null &&
                LVATabUtilities.appProperties.get("OnboardingScreens").length() > 2 &&
                !Utilities.userIsSignedIn() &&
                !LVATabUtilities.getDataSource().equals("Pivotshare") &&
                !CheckoutApp.loggedIn() &&
                (!LVATabUtilities.getDataSource().equals("VidApp") || OnBoardingActivity.isFirstLoad) ?
                !Utilities.showLoginScreenLaunchApp(18) :
                true) {
            Utilities.showStartScreen();
            hideSplashScreen();
        }
    }

    /**
     * Maps a tab's template id to a new fragment. The explicitly listed template ids build their
     * fragment even when tabId is missing from vidAppTabs. The default branch returns null for an
     * unknown tab; for a known tab it picks a collection, downloads or today fragment from the
     * tab's data. position is passed only to the collection-style fragments.
     */
    private LVAFragment getFragment(String tabId, String templateId, int position) {
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        switch (templateId) {
            case "5":
                return LVAWebTab.newInstance(tabId);
            case "19":
                return VideoDownloadTab.newInstance();
            case "21":
                return BrowseTab.newInstanceInTabLayout(tabId, 0);
            case "17":
                return CalendarFragment.newInstance(tabId);
            case "33":
                // Records this tab's nav-bar title as the library main tab before the tab is
                // created; a tab missing from vidAppTabs records null.
                GetPropertiesApp.setMyLibraryMainTab(tab != null ? tab.getNavBarTitleText() : null);
                return MyLibraryTab.newInstance(tabId);
            case "30":
                return ModularTab.newInstance(tabId);
            case "34":
                return CircuitFragment.newInstance(tabId);
            case "22":
                return SubNavTab.newInstance(tabId);
            case "25":
                return OverviewWorkoutTab.newInstance(tabId);
            case "31":
                return ProfileScreen.newInstance(tabId);
            case "4":
                return AboutTab.newInstance(tabId);
            case "18":
                // Passes the tab's FilterViewTemplate property, or an empty string when the tab is
                // not found.
                return FilterTab.newInstanceInTabLayout(tab != null ? (String) tab.getProperties().get("FilterViewTemplate") : "", tabId);
            default:
                if (tab == null)
                    return null;
                // For this data source, every template not listed above becomes a
                // CollectionOrVideoTab built by hand with only the tab id as its argument. The
                // downloads and today checks below are skipped.
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    CollectionOrVideoTab collectionOrVideoTab = new CollectionOrVideoTab();
                    Bundle arguments = new Bundle();
                    arguments.putString("tabId", tab.getTabId());
                    collectionOrVideoTab.setParent(true);
                    collectionOrVideoTab.setTabPosition(position);
                    collectionOrVideoTab.setArguments(arguments);
                    return collectionOrVideoTab;
                }
                String tabType = (String) tab.getProperties().get("TabType");
                // TabType is lower-cased before comparing, so values such as "Downloads" or "MY
                // DOWNLOADS" also route to the download tab.
                if (tabType != null && (tabType.toLowerCase().equals("downloads") || tabType.toLowerCase().equals("my downloads"))) {
                    return VideoDownloadTab.newInstance();
                } else if (tab.isTodayTab()) {
                    // Only the today fragment is given the template id, alongside the parent flag
                    // and position that the collection tabs also receive.
                    TodayCollectionOrVideoTab todayFragment = TodayCollectionOrVideoTab.newInstance(tabId);
                    todayFragment.setParent(true);
                    todayFragment.setTabPosition(position);
                    todayFragment.setTemplateId(templateId);
                    return todayFragment;
                } else {
                    return CollectionOrVideoTab.newInstance(tab, true, position);
                }
        }
    }

    /**
     * Builds the fragment array for the bottom tabs. Main tabs are those whose main flag is "1"
     * and whose template id is not "6", sorted by position and published as
     * LVATabUtilities.mainTabs. When there are more tabs than the bottom bar's maximum, one extra
     * slot is added. The slot at index max-1 then holds the overflow tab, and every later slot
     * shows the tab one index earlier in the sorted list. If any built tab is locked until
     * sign-in, a sign-in screen is added once to the login container.
     */
    private Fragment[] setUpFragments() {
        boolean isContainSignInTab = false;
        int numberOfMainTabs;
        Fragment[] listFragments;
        ArrayList<Tab> filteredTabs = new ArrayList<>();

        Log.e(TAG, "hideOrShowSlidingTab - refreshApp1");
        for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
            if (entry.getValue().getIsMainTab().equals("1") && !entry.getValue().getTemplateId().equals("6")) {
                filteredTabs.add(entry.getValue());
            }
        }

        // Sorts ascending by numeric position. Browser web tabs compare as Integer.MAX_VALUE, so
        // they go last. A position that fails to parse puts its tab later: 1 is returned when lhs
        // fails and -1 when rhs fails. Example: positions "3" and "1" give 3 - 1 = 2, so the "3"
        // tab sorts after the "1" tab.
        Collections.sort(filteredTabs, new Comparator<Tab>() {
            @Override
            public int compare(Tab lhs, Tab rhs) {
                int left;
                try {
                    left = lhs.isBrowerWebTab() ? Integer.MAX_VALUE : Integer.parseInt(lhs.getPosition());
                } catch (NumberFormatException e) {
                    return 1;
                }
                int right;
                try {
                    right = rhs.isBrowerWebTab() ? Integer.MAX_VALUE : Integer.parseInt(rhs.getPosition());
                } catch (NumberFormatException e) {
                    return -1;
                }

                return left - right;
            }
        });

        // Stored in the static field so other screens see the same order that fills the fragment
        // slots.
        LVATabUtilities.mainTabs = filteredTabs;
        numberOfMainTabs = LVATabUtilities.mainTabs.size();

        // Reserves one extra slot for the overflow tab when the tabs exceed the bottom-bar
        // maximum.
        if (numberOfMainTabs > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            numberOfMainTabs = numberOfMainTabs + 1;
        }

        listFragments = new Fragment[numberOfMainTabs];

        for (int i = 0; i < numberOfMainTabs; i++) {
            // Example: with a maximum of 5 and 7 tabs there are 8 slots. Slots 0-3 show tabs 0-3,
            // slot 4 holds the overflow tab, and slots 5-7 show tabs 4-6. No sorted tab is
            // dropped.
            int indexAdjustedIfNecessary = i;
            if (i >= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
                indexAdjustedIfNecessary = i - 1;
            }

            Log.e(TAG, "i - " + i);
            Log.e(TAG, "indexAdjustedIfNecessary - " + indexAdjustedIfNecessary);
            Log.e(TAG, "numberOfMainTabs - " + numberOfMainTabs);

            // Read for the overflow slot as well, but only the other branch uses these values.
            String tabId = filteredTabs.get(indexAdjustedIfNecessary).getTabId();
            String templateId = filteredTabs.get(indexAdjustedIfNecessary).getTemplateId();
            LVAFragment lvaFragment;

            // When there are more tabs than fit along the bottom, the last visible slot holds the overflow tab
            if (numberOfMainTabs > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() &&
                    i == LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1) {
                lvaFragment = new LVATabBarOverflowTab();
                lvaFragment.setParent(true);
                listFragments[i] = lvaFragment;
            } else {
                lvaFragment = getFragment(tabId, templateId, i);
                lvaFragment.setParent(true);
                // A single locked-until-sign-in tab is enough for the sign-in screen to be added
                // after the loop.
                if (filteredTabs.get(indexAdjustedIfNecessary).isLockedUntilSignInTab()) {
                    isContainSignInTab = true;
                }
                listFragments[i] = lvaFragment;
            }
        }

        if (isContainSignInTab) {
            try {
                // commitAllowingStateLoss lets this transaction run even after the activity's
                // state has been saved. Any failure is only printed, and the fragments are still
                // returned.
                LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction().add(R.id.loginContainer, SignInScreen.newInstanceInTab()).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listFragments;
    }

    /**
     * Creates the shared ViewPager that hosts the tab fragments. Both touch handlers return false,
     * so the user cannot swipe between pages; the page changes only through setCurrentItem calls,
     * such as the one in onTabSelected.
     */
    private void setUpViewPager(Fragment[] listFragments) {
        LVATabUtilities.viewPager = new ViewPager(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }
        };

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        LVATabUtilities.viewPager.setLayoutParams(lp);
        // The pager is created in code, so it is given a fixed view id from resources.
        LVATabUtilities.viewPager.setId(R.id.id_viewpager);
        lvaPagerAdapter = new LVAPagerAdapter(getSupportFragmentManager(), listFragments);
        // Keeps as many neighbouring pages alive as there are bottom icons, so switching between
        // those tabs does not recreate their fragments.
        LVATabUtilities.viewPager.setOffscreenPageLimit(LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom());
        LVATabUtilities.viewPager.setAdapter(lvaPagerAdapter);
    }

    /**
     * Re-checks that audio exists and is playing. On the first call it fetches the notification
     * singleton, sets it up with the title and bitmap, and shows it. Later calls show it again,
     * switch it to the playing state, and refresh its image and title.
     */
    private void showAudioNotification() {
        IAudio audio = AudioPlayerImpl.getInstance().getAudio();

        if (audio != null && AudioPlayerImpl.getInstance().isPlaying()) {
            if (miniAudioPlayerNotification == null) {
                miniAudioPlayerNotification = MiniAudioPlayerNotification.getInstance();
                miniAudioPlayerNotification.setup(this, audio.getTitle(), AudioPlayerImpl.getInstance().getBitmapToShowInNotifition());
                miniAudioPlayerNotification.show();
            } else {
                miniAudioPlayerNotification.show();
                miniAudioPlayerNotification.play();
                miniAudioPlayerNotification.image(AudioPlayerImpl.getInstance().getBitmapToShowInNotifition(), audio.getTitle());
            }
        }
    }

    /**
     * Shows an alert for a notification message carried in the intent extras.
     */
    private void showMessageNotification(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null) return;

        final String title = extras.getString("title");
        // An alert appears only for a non-empty "title" extra; a missing "body" gives an alert
        // with no message. The dialog's context is LVATabUtilities.mainActivity, which onCreate
        // sets before the first call.
        if ((!TextUtils.isEmpty(title))) {
            final String message = extras.getString("body");
            final AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null)
                    .show();
        }
    }

    public void closeDrawerLayout() {
        if (leftMenuHandler != null) leftMenuHandler.closeDrawerLayout();
    }

    /**
     * Picks and reveals the container that setupDataApp later adds the tab strip and border to.
     * For the data source matched here, it also builds the toolbar presenter around a new Tab
     * marked as main and uses a separate container id. Other sources leave toolbar null, which
     * makes showStatusBar do nothing.
     */
    public void displayApp() {
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            toolbar = (Toolbar) LVATabUtilities.mainActivity.findViewById(R.id.toolbar);
            Tab tab = new Tab();
            tab.setIsMainTab("1");
            toolBarPresenter = new ToolBarPresenter(toolbar, tab);
            toolBarPresenter.setupToolbarView();
            slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainerForPivotshare);
        } else {
            slidingTabLayoutContainer = (RelativeLayout) findViewById(R.id.slidingTabLayoutContainer);
        }

        slidingTabLayoutContainer.setVisibility(View.VISIBLE);
    }

    public void displaySplashScreen() {
        // Looks the drawable up by name; getIdentifier returns 0 when no such resource exists.
        int drawableId = getResources().getIdentifier("image_launch", "drawable", getPackageName());

        if (drawableId != 0) {
            splashScreen = (ImageView) findViewById(R.id.slashImage);

            // Glide loads the launch image center-cropped into the splash view. A Handler then
            // hides the splash after 5000 ms, marks setup done and shows the toolbar.
            RequestBuilder mRequest = Glide.with(getApplicationContext())
                    .load(drawableId)
                    .centerCrop();

            mRequest.into(splashScreen);

            // hideSplashScreen may hide the splash earlier. This delayed task still runs
            // afterwards and re-applies the same visibility.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDoneSetup = true;
                    showStatusBar(true);
                    splashScreen.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            }, 5000L);
        } else {
            // With no launch drawable, the main layout is shown at once and setup counts as done.
            isDoneSetup = true;
            mainLayout.setVisibility(View.VISIBLE);
            Log.e(TAG, "Set content view to act...");
        }
    }

    /**
     * Implements double-press-to-quit. It returns true, shows a toast and records the time when
     * the last recorded press is more than 2000 ms old. It returns false on a press within that
     * window, and callers then let the activity finish. Example: with the stored time at 0, a
     * press at 10000 ms returns true; the next at 11500 ms gives 1500 and returns false. The
     * stored time changes only on the toast path.
     */
    public boolean displayWarningQuitApp() {
        long newLatestBackPress = Calendar.getInstance().getTime().getTime();
        Log.d("test", "displayWarningQuitApp: " + (newLatestBackPress - latestBackPressedQuitApp));

        if ((newLatestBackPress - latestBackPressedQuitApp) > 2000) {
            String message = getString(R.string.press_again_to_quit_app);
            Toast.makeText(this, LVATabUtilities.getLocalizedString(message), Toast.LENGTH_SHORT).show();
            latestBackPressedQuitApp = newLatestBackPress;
            return true;
        } else {
            return false;
        }
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        return getReactInstanceManager();
    }

    public IntegrationVidApp getIntegrationVidApp() {
        return integrationVidApp;
    }

    public ToolBarPresenter getToolbarHandler() {
        return toolBarPresenter;
    }

    /**
     * Acts only while the splash is visible, so a second call does nothing.
     */
    public void hideSplashScreen() {
        if (splashScreen != null && splashScreen.getVisibility() == View.VISIBLE) {
            showStatusBar(true);
            splashScreen.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 only logs whether overlay permission was granted on API 23 and above. It
        // then falls through to the shared super call at the end.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.e("VIDAPP", "SYSTEM_ALERT_WINDOW permission not granted");
                } else {
                    Log.e("VIDAPP", "SYSTEM_ALERT_WINDOW permission granted!");
                }
            } else {
                Log.e("VIDAPP", "SDK_INT LOWER THAN M");
            }
        } else if (requestCode == 18) {
            Utilities.showStartScreen();
            hideSplashScreen();
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // For code 2, a returned videoId found in vidAppVideos is downloaded without the Wi-Fi
        // check, and the method returns without reaching super. Otherwise pending collections are
        // auto-downloaded.
        if (requestCode == 2) {
            if (data != null) {
                String videoId = data.getStringExtra("videoId");
                if (!TextUtils.isEmpty(videoId)) {
                    Video video = LVATabUtilities.vidAppVideos.get(videoId);
                    if (video != null) {
                        VideoHelper.downloadIgnoreCheckWifi(video);
                        return;
                    }
                }
            }

            CollectionDownloader.getInstance().autoDownloadPendingCollection();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(false);
    }

    /**
     * When ignoreOnBackPressInsideChildFragment is true, the onBackPressed hooks of full-screen
     * pages and tab roots are skipped, but the tab and activity stacks are still popped.
     */
    public void onBackPressed(boolean ignoreOnBackPressInsideChildFragment) {
        //Check if on full screen
        try {
            // If a full-screen page is open, its own onBackPressed may consume the event;
            // otherwise the navigator goes back one page. A ClassCastException here falls through
            // to the tab checks.
            if (!ignoreOnBackPressInsideChildFragment && !FullScreenNavigator.isRootFragmentVisible()) {
                LVAFragment lvaFragment = FullScreenNavigator.getCurrentFragment();
                if (lvaFragment != null) {
                    if (lvaFragment.onBackPressed()) {
                        return;
                    }
                    Log.e(TAG, "NAVIGATOR BACK!");
                    FullScreenNavigator.back();
                    return;
                }
            }
        } catch (ClassCastException e){
        }

        //Check tab layout
        try {
            // Before setupDataApp assigns the fragments, or while the current tab root is not
            // attached, back counts as being at the root. The first press warns, and a second
            // press within 2 s finishes the activity.
            if (TabLayoutNavigator.fragments == null || !TabLayoutNavigator.getRootFragmentCurrentIndex().isAdded()) {
                if (!displayWarningQuitApp()) {
                    super.onBackPressed();
                }
                return;
            }

            //Check back on fragment tab layout
            FragmentManager fragmentManager = TabLayoutNavigator.getRootFragmentCurrentIndex().getChildFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // A login screen on the tab's child stack counts as the root, so back asks to quit
                // instead of popping it.
                if (fragmentManager.findFragmentByTag("LoginFragment") != null) {
                    if (!displayWarningQuitApp()) {
                        super.onBackPressed();
                    }
                    return;
                }

                // Pops the current tab's child stack synchronously and stops there.
                fragmentManager.popBackStackImmediate();
                return;
            } else {
                //Check root fragment of the tab
                if (!ignoreOnBackPressInsideChildFragment) {
                    Fragment lvaFragment = TabLayoutNavigator.getRootFragmentCurrentIndex();
                    if (lvaFragment instanceof LVAFragment && ((LVAFragment) lvaFragment).onBackPressed()) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Check fragment in activity
        try {
            // An empty activity back stack means leaving the app, so the double-press guard
            // applies. Otherwise the activity pops its own stack.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (!displayWarningQuitApp()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the activity-level step above. Unless a purchase screen is present and not
        // being removed, any BackgroundFragment is removed and the full-screen navigator goes back
        // once more.
        if (getSupportFragmentManager().findFragmentByTag("PurchaseScreen") == null || getSupportFragmentManager().findFragmentByTag("PurchaseScreen").isRemoving()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("BackgroundFragment");
            if (fragment != null) {
                FullScreenNavigator.removeFragment(fragment);
                FullScreenNavigator.back();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches menu clicks by view id. The library shortcuts open the full-screen browse tab
        // at a fixed index: favourites 0, watchlist 1, downloads 2, audio 3. Only the library item
        // and a successful sign-out close the drawer here.
        switch (v.getId()) {
            case R.id.profile:
                FullScreenNavigator.open(ProfileScreen.newInstance(""), "Profile");
                break;
            case R.id.library:
                FullScreenNavigator.openSingleFragment(MyLibraryFullScreen.newInstance(null), "Library");
                closeDrawerLayout();
                break;
            case R.id.subscription:
                // For the source named here, subscriptions are opened through LVATabUtilities.
                // Other sources show a subscription alert only when the app offers subscription
                // purchases.
                if (LVATabUtilities.getDataSource().equals("VidApp")) {
                    LVATabUtilities.openMySubscriptionsInGooglePlay();
                } else {
                    if (Utilities.appOffersSubscriptionPurchases()) {
                        ShowDialogMessage.showAlertSubscription();
                    }
                }
                break;
            case R.id.downloads:
                openMyLibrary(2);
                break;
            case R.id.watchlist:
                openMyLibrary(1);
                break;
            case R.id.favourites:
                openMyLibrary(0);
                break;
            case R.id.audio:
                openMyLibrary(3);
                break;
            case R.id.sign_out:
                // This one item switches on login state. Signed in, it signs out and closes the
                // drawer. Signed out, it opens the login screen, or the free-trial purchase flow
                // when subscription bundles are on offer.
                if (CheckoutApp.loggedIn()) {
                    SignOutHandler.signOut();
                    if (leftMenuHandler != null) {
                        leftMenuHandler.closeDrawerLayout();
                    }
                } else {
                    if (!Utilities.subscriptionBundlesOnOffer()) {
                        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
                    } else {
                        // Puts a Video under id -1111 into the shared video map before the
                        // purchase item refers to that same id.
                        Video video = new Video();
                        video.setVideoId("-1111");
                        video.setTitle("This video is part of a subscription");
                        LVATabUtilities.vidAppVideos.put("-1111", video);
                        FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", "-1111"));
                        Utilities.showPurchaseFullScreen(null, "StartFreeTrial");
                    }
                }
                break;
            case R.id.tv_sign_in:
                FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
                break;
            case R.id.support:
                String urlSupport = GetUrlPropertiesApp.getUrlSupport();
                // A feature flag decides whether the support and FAQ URLs open in an outside
                // browser or in an in-app web view.
                if (ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()) {
                    LVATabUtilities.openBrowser(urlSupport);
                } else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(urlSupport));
                }
                break;
            case R.id.faqs:
                String urlFAQ = GetUrlPropertiesApp.getUrlFags();
                if (ConditionUsingFeature.isOpenSupportOrFAQViaBrowser()) {
                    LVATabUtilities.openBrowser(urlFAQ);
                } else {
                    FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(urlFAQ));
                }
                break;
            case R.id.about:
                FullScreenNavigator.open(AboutFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Setup order matters here. The static mainActivity reference is set before the layout is
        // inflated and before showMessageNotification reads it. The splash is shown before billing
        // starts and app properties begin loading.
        isDoneSetup = false;
        Log.d(TAG, "MainActivity onCreate()");
        super.onCreate(savedInstanceState);
        integrationVidApp = new IntegrationVidApp();
        LVATabUtilities.mainActivity = this;
        LVATabUtilities.isDoneLoadData = false;
        setContentView(R.layout.activity_main);
        // The mini cast fragment is added only on a fresh start. After recreation the fragment
        // manager restores it, and a second add would duplicate it.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.miniChromecast, new com.brideno.refactor.exoPlayer.MiniChromecastFragment()).commit();

        mainLayout = (RelativeLayout) findViewById(R.id.mainContainer);
        containTabLayoutAndMiniControler = (LinearLayout) findViewById(R.id.contain_tablayout_and_minicontroler);
        mainLoadingIcon = (ProgressBar) findViewById(R.id.mainLoadingSpinner);

        LVATabUtilities.setupVolley();
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.addCrashExtraData("AppID", getPackageName());
        try {
            // Reading the package info can throw, in which case a fixed text is recorded instead
            // of the version code.
            BugSenseHandler.addCrashExtraData("Version", "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            BugSenseHandler.addCrashExtraData("Version", "Error getting version");
        }

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displaySplashScreen();
        BillingHandler.getInstance().init(this);
        integrationVidApp.getAppProperties();
        showMessageNotification(getIntent());
        cleanIconNotification();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Teardown clears the shared video and tab maps and disconnects billing. It resets the
        // response counters to 0 of 4 so a new run starts counting again, resets the browse cache
        // when it is the caching kind, disposes the cast broadcast helper and stops cast progress
        // tracking.
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.vidAppTabs.clear();
        BillingHandler.getInstance().disconnect();
        super.onDestroy();

        try {
            Runtime.getRuntime().gc();
            BillingHandler.getInstance().clearProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntegrationPivotshare.numberOfResponsesReceived = 0;
        IntegrationPivotshare.numberOfResponsesRequired = 4;

        BrowseRepository browseRepository = BrowseRepository.getInstance();
        if (browseRepository instanceof CacheBrowseRepository) {
            ((CacheBrowseRepository) browseRepository).resetCache();
        }

        BroadcastChromecastAction.getInstance().dispose(this);
        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();

        // Audio is released only if it is still playing when the activity is destroyed.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().release();
        }

        try {
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        Log.d(TAG, "Showing fragment " + position);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showMessageNotification(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Marks the activity as paused so pauseNotification and playNotification take effect, and
        // saves the orientation into a static field.
        super.onPause();
        status = Status.PAUSE;
        LVATabUtilities.lastSavedOrientation = this.getResources().getConfiguration().orientation;
        // The mini-player notification is shown only when audio is playing as the activity leaves
        // the foreground.
        if (AudioPlayerImpl.getInstance().isPlaying()) {
            showAudioNotification();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Forces the root view visible before state is restored. A missing or mistyped view only
        // prints the exception.
        try {
            ViewGroup activityRoot = (ViewGroup) findViewById(R.id.mainLayout);
            activityRoot.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Back in the foreground: status PLAY turns pauseNotification and playNotification into
        // no-ops, and any mini-player notification is removed.
        super.onResume();
        status = Status.PLAY;
        removeNotification();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // The index is written only once setupDataApp has created the pager.
            if (LVATabUtilities.viewPager != null) {
                Log.d(TAG, "Saving navigation index - " + LVATabUtilities.viewPager.getCurrentItem());
                outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, LVATabUtilities.viewPager.getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        Log.d(TAG, "MainActivity onTabReselected()");
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        Log.d(TAG, "MainActivity onTabSelected(tab " + tab.getPosition() + ")");
        // Switches pages without a scroll animation.
        LVATabUtilities.viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        Log.d(TAG, "MainActivity onTabUnselected()");
    }

    public void openDrawerLayout() {
        if (leftMenuHandler != null) leftMenuHandler.openDrawerLayout();
    }

    @Override
    @Deprecated
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    /**
     * tabSelected is the browse tab index; onClick uses 0 to 3.
     */
    public void openMyLibrary(int tabSelected) {
        FullScreenNavigator.open(BrowseTab.newInstanceFullScreen(tabSelected), "BrowseTab");
    }

    /**
     * Acts only after the notification exists and while status is PAUSE, that is, between onPause
     * and onResume. playNotification follows the same rule.
     */
    public void pauseNotification() {
        if (miniAudioPlayerNotification != null && status == Status.PAUSE) {
            miniAudioPlayerNotification.pause();
        }
    }

    public void playNotification() {
        if (miniAudioPlayerNotification != null && status == Status.PAUSE) {
            miniAudioPlayerNotification.play();
        }
    }

    public void reloadAPIs() {
        if (integrationVidApp != null)
            integrationVidApp.reloadAPIs();
    }

    public void removeNotification() {
        if (miniAudioPlayerNotification != null) {
            miniAudioPlayerNotification.remove();
        }
    }

    /**
     * Builds the tabbed UI once data is ready; displayApp must already have chosen
     * slidingTabLayoutContainer. The fragments go into TabLayoutNavigator.fragments, which
     * onBackPressed reads, before the pager is built around them. The tab strip is then bound to
     * the pager, the views are attached, and the drawer handler is created before the start-screen
     * decision runs.
     */
    public void setupDataApp() {
        changeColorBackgroundAndProgressBar();
        isDoneSetup = true;
        Log.e(TAG, "displayApp!");

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.mainLoadingSpinner);
        progressBar.setVisibility(View.GONE);

        Fragment[] listFragments = setUpFragments();
        TabLayoutNavigator.fragments = listFragments;
        setUpViewPager(listFragments);

        slidingTabLayout = new LVASlidingTabLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        slidingTabLayout.setLayoutParams(lp);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(LVATabUtilities.viewPager);


        slidingTabLayout.setCustomTabColorizer(new LVASlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Only the data source named here tints the indicator with TabBarTintHEX. Other
                // sources return 0, which as an ARGB colour is fully transparent.
                if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                    return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarTintHEX"));
                }
                return 0;
            }
        });

        horizontalBorder = new View(this);
        // A 1-pixel border pinned to the top of the tab container. It is tinted with TabBarTintHEX
        // for the named source and light grey #DDDDDD otherwise.
        horizontalBorder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            horizontalBorder.setBackgroundColor(Color.parseColor("#" + LVATabUtilities.appProperties.get("TabBarTintHEX")));
        } else {
            horizontalBorder.setBackgroundColor(Color.parseColor("#DDDDDD"));
        }
        ((RelativeLayout.LayoutParams) horizontalBorder.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);


        Log.d(TAG, "LVATabUtilities.viewPager - " + LVATabUtilities.viewPager);
        Log.d(TAG, "mainLayout - " + mainLayout.getId());

        // The pager goes into the main layout, while the strip and border go into the container
        // chosen by displayApp.
        mainLayout.addView(LVATabUtilities.viewPager);
        slidingTabLayoutContainer.addView(slidingTabLayout);
        slidingTabLayoutContainer.addView(horizontalBorder);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftMenuHandler = BaseLeftMenuHandler.getInstance(drawerLayout, this);

        displayOnBoardingAndStartScreen();
    }

    public void setupSignInAndSignOutButton() {
        if (leftMenuHandler != null) leftMenuHandler.setupSignInAndSignOutButton();
    }

    /**
     * Despite its name, it only toggles the toolbar view, and it does nothing while toolbar is
     * null.
     */
    public void showStatusBar(boolean showStatusBar) {
        if (this.toolbar == null) return;

        if (!showStatusBar) {
            this.toolbar.setVisibility(View.GONE);
        } else {
            this.toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void showSubscriptionBtn() {
        if (leftMenuHandler != null) leftMenuHandler.updateSubscriptionView();
    }

    LinearLayout containTabLayoutAndMiniControler;

    /**
     * Foreground state, updated in onPause and onResume; it gates the mini-player notification
     * calls.
     */
    public Status status = Status.PLAY;
    /**
     * Time in ms of the last press that showed the quit warning. Starting at 0 means the first
     * press always warns, because any current time minus 0 exceeds 2000.
     */
    public long latestBackPressedQuitApp = 0;

    public enum Status {
        PAUSE,
        PLAY;
    }
}
