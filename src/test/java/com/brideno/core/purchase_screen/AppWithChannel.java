package com.brideno.core.purchase_screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.server.ChannelServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The app started on a fresh stand-in channel server, for the tests of purchases and sign-in.
 */
public final class AppWithChannel {
    public static String server;

    /** Starts the main screen with the given extra app properties (key, value, ...) and waits for the channel. */
    public static MainActivity start(String... properties) throws IOException {
        server = ChannelServer.start();
        System.setProperty("brideno.api.url", server);
        BillingClient.setOwnedPurchase(BillingClient.SkuType.SUBS, null);
        BillingClient.setOwnedPurchase(BillingClient.SkuType.INAPP, null);
        LVATabUtilities.isDoneLoadData = false;
        LVATabUtilities.appProperties.clear();
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notStarted) {
            // Robolectric starts no content provider, so not the manifest's WorkManager initializer.
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        for (int i = 0; i < properties.length; i += 2) {
            LVATabUtilities.appProperties.put(properties[i], properties[i + 1]);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> LVATabUtilities.isDoneLoadData);
        return activity;
    }

    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the full-screen fragment with that tag. */
    public static View screen(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return FullScreenNavigator.findFragmentByTag(tag).getView();
    }

    /** Types into the field of the form with that hint. */
    public static void type(View root, String hint, String text) {
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) {
            ((EditText) root).setText(text);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                type(((ViewGroup) root).getChildAt(i), hint, text);
            }
        }
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** GET of the channel's customer API, as the server answers it. */
    public static String get(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "BridenoDemo/" + path).openConnection();
            connection.setRequestProperty("x-api-key", IntegrationVidApp.apiKey);
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
