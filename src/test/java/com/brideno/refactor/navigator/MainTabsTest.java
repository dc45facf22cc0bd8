/*
 * Starts the app with the sample channel and opens each main tab. The first four open from the
 * bottom bar, and the rest open from rows on the MORE page. assertOpens then checks that the
 * opened fragment matches the template's class in SCREENS and is actually on screen. idle and
 * settle move Robolectric's main looper forward, because the fake clock does not advance by
 * itself. tap sends real touch events through the window, so a click reaches whichever view lies
 * on top at that point, unlike performClick.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.brideno.browse.BrowseTab;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.AboutTab;
import com.brideno.core.AppWithChannel;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.core.video_tab.SubNavTab;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.react.CalendarFragment;
import com.brideno.react.CircuitFragment;
import com.brideno.react.FilterTab;
import com.brideno.react.MyLibraryTab;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;
import com.brideno.refactor.webview.LVAWebTab;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The main screen built from the sample channel: each main tab, along the bottom or in the MORE
 * page, opens the screen of its template.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Maps a tab's template id to the fragment class that should open for it. Templates "2" and
     * "3" both open CollectionOrVideoTab.
     */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        SCREENS.put("2", CollectionOrVideoTab.class);
        SCREENS.put("3", CollectionOrVideoTab.class);
        SCREENS.put("21", BrowseTab.class);
        SCREENS.put("17", CalendarFragment.class);
        SCREENS.put("33", MyLibraryTab.class);
        SCREENS.put("19", VideoDownloadTab.class);
        SCREENS.put("30", ModularTab.class);
        SCREENS.put("22", SubNavTab.class);
        SCREENS.put("18", FilterTab.class);
        SCREENS.put("25", OverviewWorkoutTab.class);
        SCREENS.put("34", CircuitFragment.class);
        SCREENS.put("31", ProfileScreen.class);
        SCREENS.put("4", AboutTab.class);
        SCREENS.put("5", LVAWebTab.class);
    }

    /** Runs what is due and lets a frame pass, so that the screen is laid out. */
    static void idle() {
        // idleFor advances the fake clock by 50 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void assertOpens(Tab tab, Fragment screen) {
        // Each assertion message is the tab's name, so a failure shows which tab went wrong.
        assertNotNull(tab.getName(), screen);
        assertEquals(tab.getName(), SCREENS.get(tab.getTemplateId()), screen.getClass());
        // Resumed, shown, and with a visible rectangle: the fragment has to be live and actually
        // visible, not just created.
        assertTrue(tab.getName(), screen.isResumed() && screen.getView().isShown()
                && screen.getView().getGlobalVisibleRect(new Rect()));
        if (screen instanceof CollectionOrVideoTab) {
            RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
            // A collection or video list shows one row per item of the tab.
            assertEquals(tab.getName(), tab.getItemList().size(), list.getAdapter().getItemCount());
        } else if (screen instanceof AboutTab) {
            WebView page = screen.getView().findViewById(R.id.web_view);
            // The About tab loads an HTML string into its WebView that contains the tab's
            // description.
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(tab.getDescription()));
        } else if (screen instanceof LVAWebTab) {
            WebView page = screen.getView().findViewById(R.id.web_view);
            // A web tab loads the URL from its "Website" property.
            assertEquals(tab.getProperties().get("Website"), shadowOf(page).getLastLoadedUrl());
        }
    }

    /** Lets the lists lay out and the tap throttles (2 s) pass. */
    private static void settle() throws InterruptedException {
        // The first step advances the fake clock. The 2100 ms sleep then covers the 2 s tap
        // throttles, which measure real time, with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(2100);
    }

    private static CharSequence label(ViewGroup bar, int position) {
        // Each bar child is a custom tab view, and its text is in R.id.tabLabel.
        return ((TextView) bar.getChildAt(position).findViewById(R.id.tabLabel)).getText();
    }

    @Test
    public void theTabBarHoldsTheChannelsMainTabsAndEachOpensTheScreenOfItsTemplate() throws Exception {
        MainActivity activity = AppWithChannel.start();
        // The TabLayout's first child is the strip that holds one view per tab.
        ViewGroup bar = (ViewGroup) activity.slidingTabLayout.getChildAt(0);
        // With 14 main tabs, the bar shows four tabs and a fifth MORE entry.
        int max = 5;
        assertEquals(max, bar.getChildCount());
        assertEquals(Arrays.asList("HOME", "LATEST", "BROWSE", "CALENDAR", "MORE"),
                Arrays.asList(label(bar, 0), label(bar, 1), label(bar, 2), label(bar, 3), label(bar, 4)));

        // Bar positions 0 to 3 open main tabs 0 to 3 as the root fragment of the current index.
        for (int i = 0; i < max - 1; i++) {
            bar.getChildAt(i).performClick();
            idle();
            assertOpens(LVATabUtilities.mainTabs.get(i), TabLayoutNavigator.getRootFragmentCurrentIndex());
        }

        bar.getChildAt(max - 1).performClick();
        idle();
        Fragment more = TabLayoutNavigator.getRootFragmentCurrentIndex();
        assertTrue(more instanceof LVATabBarOverflowTab);
        // The path from the root view of MORE to its rows: the first child of the root is the
        // page, and the rows container is the first child of the page's second child.
        ViewGroup page = (ViewGroup) ((ViewGroup) more.getView()).getChildAt(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        // 14 main tabs minus the 4 in the bar leaves 10 rows.
        assertEquals(LVATabUtilities.mainTabs.size() - (max - 1), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            idle();
            // Row i opens main tab 4 + i, pushed on top of MORE instead of becoming a root.
            assertOpens(LVATabUtilities.mainTabs.get(max - 1 + i), TabLayoutNavigator.getTheTopFragment());
            // Back pops the opened tab, and MORE must be on top again before the next row is
            // tried.
            activity.onBackPressed();
            idle();
            assertTrue(TabLayoutNavigator.getTheTopFragment() instanceof LVATabBarOverflowTab);
        }
    }

    /** A finger's tap on the middle of the view, through the window (to what lies on top there). */
    private static void tap(MainActivity activity, View view) {
        // The centre of the view is computed from its window position, which is the coordinate
        // space the decor view expects.
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each event is obtained with down time and event time 0 and no meta state. Down and
            // up at the same point form a tap.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0));
        }
        idle();
    }

    @Test
    public void aCollectionTappedOnATabOpensItsDetailsOnThatTabAndItsBackReturns() throws Exception {
        MainActivity activity = AppWithChannel.start();
        // Lets the home list lay out and the throttles pass before its first row is clicked.
        settle();
        Fragment home = TabLayoutNavigator.getRootFragmentCurrentIndex();
        RecyclerView list = home.getView().findViewById(R.id.recyclerView);
        // Row 0 of home is collection tab 20.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        Fragment collection = TabLayoutNavigator.getTheTopFragment();
        assertTrue(collection instanceof CollectionDetailTab);
        assertEquals("20", ((LVAFragment) collection).getTabId());
        TabLayout tabs = collection.getView().findViewById(R.id.tab_layout);
        // Index 0 is the collection's own list; indexes 1 and 2 are the About and Resources tabs.
        assertEquals("About", tabs.getTabAt(1).getText());
        assertEquals("Resources", tabs.getTabAt(2).getText());
        assertTrue(AppWithChannel.hasText(collection.getView(), "Morning Stretch"));
        assertEquals("Getting Started", ((TextView) collection.getView().findViewById(R.id.title_text)).getText());
        // Back is tapped through the window, so the collection's own back button has to be the
        // view on top at that point.
        tap(activity, collection.getView().findViewById(R.id.back_button));
        // The same home fragment instance comes back, not a new one.
        assertEquals(home, TabLayoutNavigator.getTheTopFragment());
    }

    @Test
    public void theSideMenuOpensTheSupportPageOverTheApp() throws Exception {
        MainActivity activity = AppWithChannel.start();
        // performClick works even though the drawer is closed, because it does not hit-test.
        activity.findViewById(R.id.support).performClick();
        idle();
        // The support page opens in FullScreenNavigator, not in the tab navigator.
        WebView page = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.web_view);
        assertEquals(GetUrlPropertiesApp.getUrlSupport(), shadowOf(page).getLastLoadedUrl());
        activity.onBackPressed();
        idle();
        // Back closes the support page and returns to the full-screen root.
        assertTrue(FullScreenNavigator.isRootFragmentVisible());

        // A page opened from the open menu lies over it: a tap where Support shows lands on it.
        activity.openDrawerLayout();
        // The drawer opens on a timed animation, so the clock has to move forward first.
        settle();
        // Robolectric draws no frames: this is the one that ends the menu's slide.
        activity.findViewById(R.id.drawer_layout).computeScroll();
        // Sign-in opens the login page on top while the menu stays open.
        activity.findViewById(R.id.tv_sign_in).performClick();
        idle();
        // A touch where Support shows in the menu lands on the login page instead, and the login
        // page stays the current one.
        tap(activity, activity.findViewById(R.id.support));
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof FullScreenLoginFragment);
    }
}
