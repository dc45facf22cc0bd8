package com.brideno.core.details_video.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The description of a workout overview starts folded to its first lines; a tap opens and closes
 * it. A video in a details screen's HTML description goes full screen, and Back brings the page out
 * of full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableDescriptionTest {

    @Test
    public void aTapOpensAndClosesTheWorkoutDescription() throws Exception {
        AppWithChannel.start();
        Fragment overview = OverviewWorkoutTab.newInstance("11");
        FullScreenNavigator.open(overview, "OverviewWO");
        AppWithChannel.waitFor(() -> overview.getView() != null);
        ExpandableTextView description = overview.getView().findViewById(R.id.tvExpandDescription);
        assertEquals("A short routine: stretch, work the core, breathe.", description.getText().toString());
        assertFalse(description.isExpanded());
        assertEquals(3, description.getMaxLines());

        description.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(description.isExpanded());
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());

        description.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(description.isExpanded());
        assertEquals(3, description.getMaxLines());
    }

    /** A WebView that, as on a device, restores nothing from no state (Robolectric's throws). */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        @Implementation
        @Override
        protected WebBackForwardList restoreState(Bundle inState) {
            return inState == null ? null : super.restoreState(inState);
        }
    }

    @Test
    @Config(shadows = DeviceWebView.class)
    public void backFromAFullScreenVideoOfTheDescriptionTellsThePage() throws Exception {
        AppWithChannel.start();
        // No sample video has an HTML description, so one gets it as the server would send it.
        LVATabUtilities.vidAppVideos.get("101").setDescription("<p>Wake up the whole body.</p>");
        WebView description = AppWithChannel.detailsScreen("101", "2").findViewById(R.id.web_about_tab);
        AtomicInteger hidden = new AtomicInteger();

        shadowOf(description).getWebChromeClient().onShowCustomView(new FrameLayout(description.getContext()),
                (WebChromeClient.CustomViewCallback) hidden::incrementAndGet);
        // The video's screen is the one shown.
        AppWithChannel.waitFor(() -> FullScreenNavigator.findFragmentByTag("VideoWebviewFragment") != null
                && FullScreenNavigator.getCurrentFragment() == FullScreenNavigator.findFragmentByTag("VideoWebviewFragment")
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        LVATabUtilities.mainActivity.onBackPressed();
        AppWithChannel.waitFor(() -> FullScreenNavigator.findFragmentByTag("VideoWebviewFragment") == null);

        assertEquals(1, hidden.get());
    }
}
