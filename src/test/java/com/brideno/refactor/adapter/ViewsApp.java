package com.brideno.refactor.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.server.ChannelServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The main screen started on a fresh stand-in channel server, for the tests of lists and views.
 */
public final class ViewsApp {
    /** Starts the main screen with the given app properties (key, value, ...) added. */
    public static MainActivity start(String... properties) throws IOException {
        System.setProperty("brideno.api.url", ChannelServer.start());
        LVATabUtilities.isDoneLoadData = false;
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        for (int i = 0; i < properties.length; i += 2) {
            LVATabUtilities.appProperties.put(properties[i], properties[i + 1]);
        }
        // Robolectric runs no startup provider, which would set up the work queue signing in uses.
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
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

    /** Whether the view or one of its descendants shows that text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
