package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.server.ChannelServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntegrationVidAppTest {

    @BeforeClass
    public static void pointTheAppAtTheChannelServer() throws Exception {
        System.setProperty("brideno.api.url", ChannelServer.start());
    }

    @Test
    public void mainScreenLoadsTheChannelFromItsApi() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (long end = System.currentTimeMillis() + 20000; !LVATabUtilities.isDoneLoadData; ) {
            assertTrue("channel not loaded in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("E4572E", LVATabUtilities.getAppProperty("HighlightHEX"));
        assertEquals("7001", LVATabUtilities.getSourceChannelId());
        assertEquals("33", LVATabUtilities.vidAppTabs.get("14").getTemplateId());
        Tab collection = LVATabUtilities.vidAppTabs.get("20");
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
    }
}
