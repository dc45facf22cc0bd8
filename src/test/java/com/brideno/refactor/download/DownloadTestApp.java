package com.brideno.refactor.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.server.ChannelServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the app on the sample channel of the stand-in server (once per test class run) and waits
 * for the downloads, which run on background threads and report on the main thread.
 */
public final class DownloadTestApp {

    private static String server;

    private DownloadTestApp() {
    }

    /** The main screen with the channel loaded, on wifi or on mobile data. */
    public static MainActivity start(boolean wifi) throws IOException {
        if (server == null) {
            server = ChannelServer.start();
        }
        setNetwork(wifi);
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        System.setProperty("brideno.api.url", server);
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> LVATabUtilities.isDoneLoadData);
        return activity;
    }

    public static String server() {
        return server;
    }

    /** The resource of the sample channel's tab with that id. */
    public static Resource resource(String tabId, String resourceId) {
        for (Resource resource : LVATabUtilities.vidAppTabs.get(tabId).getResources()) {
            if (resource.getResourceId().equals(resourceId)) return resource;
        }
        throw new AssertionError(resourceId);
    }

    public static void setNetwork(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
