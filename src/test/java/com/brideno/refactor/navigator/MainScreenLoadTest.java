package com.brideno.refactor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.server.ChannelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen starts the load of the channel (IntegrationVidApp) and, once the tabs and videos
 * are in, is set up with one page per main tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLoadTest {

    @After
    public void clearApiSetting() {
        System.clearProperty("brideno.api.url");
    }

    private static MainActivity startMainScreen(String apiUrl) {
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        System.setProperty("brideno.api.url", apiUrl);
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 20000; !LVATabUtilities.isDoneLoadData
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theLoadedChannelSetsUpTheMainScreen() throws Exception {
        MainActivity activity = startMainScreen(ChannelServer.start());

        assertTrue(LVATabUtilities.isDoneLoadData);
        assertTrue(LVATabUtilities.vidAppTabs.containsKey("1"));
        assertTrue(LVATabUtilities.vidAppVideos.containsKey("101"));
        // setupDataApp ran: the spinner is gone and the main tabs have their pages.
        assertEquals(View.GONE, activity.findViewById(R.id.mainLoadingSpinner).getVisibility());
        assertEquals(14, LVATabUtilities.mainTabs.size());
        assertTrue(TabLayoutNavigator.fragments.length >= 14);
    }

    @Test
    public void anUnreachableApiStillEndsTheLoad() {
        MainActivity activity = startMainScreen("http://127.0.0.1:1");

        assertTrue(LVATabUtilities.isDoneLoadData);
        assertTrue(LVATabUtilities.vidAppTabs.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.mainLoadingSpinner).getVisibility());
    }
}
