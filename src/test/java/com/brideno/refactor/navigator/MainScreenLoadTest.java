/*
 * Starts the main activity against the test channel's API and checks the data it loads into the
 * static stores in LVATabUtilities and BillingHandler, and then the main screen built from that
 * data. It also checks a failed load: the loading spinner is hidden even when no data arrives.
 */
package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.refactor.billing.BillingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The main screen starts the load of the channel (IntegrationVidApp): app properties, tabs, videos
 * and products from its API; once they are in, it is set up with one page per main tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLoadTest {

    @Test
    public void theLoadedChannelSetsUpTheMainScreen() throws Exception {
        // start() returns after the channel data has loaded and the main screen has been set up.
        MainActivity activity = AppWithChannel.start();

        assertEquals("E4572E", LVATabUtilities.getAppProperty("HighlightHEX"));
        assertEquals("7001", LVATabUtilities.getSourceChannelId());
        // Tab 14's template id 33 is a MyLibraryTab, according to MainTabsTest's table.
        assertEquals("33", LVATabUtilities.vidAppTabs.get("14").getTemplateId());
        Tab collection = LVATabUtilities.vidAppTabs.get("20");
        // Collection tab 20 has three items and four resources.
        assertEquals(3, collection.getTabItems().size());
        assertEquals(4, collection.getResources().size());
        Video video = LVATabUtilities.vidAppVideos.get("101");
        assertEquals(4, video.getFiles().size());
        assertEquals(2, video.getSubtitleFile().size());
        assertEquals(2, video.getChapters().size());
        Map<String, Product> products = BillingHandler.getInstance().getVidAppProducts();
        assertTrue(products.get("monthlymembership.1").isSubscription());
        assertTrue(products.get("yogaflowcourse").isBuyToOwn());
        assertTrue(products.get("freeguide").includesItem("video", "107"));
        // setupDataApp ran: the spinner is gone and the main tabs have their pages.
        assertEquals(View.GONE, activity.findViewById(R.id.mainLoadingSpinner).getVisibility());
        // Fourteen main tabs, which MainTabsTest splits into four in the bar and ten in MORE.
        assertEquals(14, LVATabUtilities.mainTabs.size());
        // The navigator has at least one fragment slot for each main tab.
        assertTrue(TabLayoutNavigator.fragments.length >= 14);
    }

    @Test
    public void anUnreachableApiStillEndsTheLoad() {
        // Nothing listens on port 1 of the loopback address, so every request fails at once.
        MainActivity activity = AppWithChannel.startAt("http://127.0.0.1:1/");

        // A failed load leaves the tab store empty, and the screen still ends its loading state.
        assertTrue(LVATabUtilities.vidAppTabs.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.mainLoadingSpinner).getVisibility());
    }
}
