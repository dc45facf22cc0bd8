/*
 * Runs WorkoutDownloadHandler through the callback interface that a screen passes it. A handler is
 * taken for a workout and a screen with getInstance, then started, and it reports progress,
 * completion or failure back; the fields hold what the callbacks reported so the test can poll
 * them. After completion getInstance returns null for that workout. The last test leaves the
 * workout screen while the downloads are held, then opens it again once they have run.
 */
package com.brideno.refactor.handler.download;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * A workout's videos all download into the app's files; the screen hears the progress and the end.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDownloadHandlerTest {

    /**
     * Holds the last progress value reported; the test expects it to have reached at least 100 by
     * the end.
     */
    private int progress;
    /**
     * These flags are set from the callbacks and polled through waitFor; each test sets only the
     * ones it needs.
     */
    private boolean completed;
    private boolean failed;

    @Test
    public void aWorkoutDownloadsAllItsVideos() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Tab workout = LVATabUtilities.vidAppTabs.get("11");
        IUIDownloadStatusCallback screen = new IUIDownloadStatusCallback() {
            public void onProgress(int value) { progress = value; }
            public void onCompleted() { completed = true; }
            public void onErrorInternet() { }
            public void onErrorNoSpaceLeft() { }
            public void onFailed() { }
            public void onPending() { }
        };

        // getInstance must return a handler before the download starts, because its result is used
        // directly.
        WorkoutDownloadHandler.getInstance(workout, screen).start();
        waitFor(() -> completed);

        for (String id : new String[]{"101", "102", "103"}) {
            // Each of the workout's three videos lands as files/downloads/<workout id>/<video
            // id>.mp4.
            assertTrue(id, new File(LVATabUtilities.context.getFilesDir(), "downloads/11/" + id + ".mp4").length() > 1000);
        }
        assertTrue(progress >= 100);
        // Once the download is complete, getInstance returns null for the same workout and screen.
        assertNull(WorkoutDownloadHandler.getInstance(workout, screen));
    }

    @Test
    public void aWorkoutWhoseFolderCannotBeMadeFailsToDownload() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Tab workout = LVATabUtilities.vidAppTabs.get("11");
        // A plain file is created where the workout's folder should go, so making the folder fails
        // and the handler has to report onFailed rather than onCompleted.
        File folder = new File(LVATabUtilities.context.getFilesDir(), "downloads/11");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        IUIDownloadStatusCallback screen = new IUIDownloadStatusCallback() {
            public void onProgress(int value) { }
            public void onCompleted() { completed = true; }
            public void onErrorInternet() { }
            public void onErrorNoSpaceLeft() { }
            public void onFailed() { failed = true; }
            public void onPending() { }
        };

        WorkoutDownloadHandler.getInstance(workout, screen).start();
        // Waiting on either flag means the test still ends, and fails its checks, if the handler
        // completes.
        waitFor(() -> completed || failed);

        assertTrue(failed);
        assertFalse(completed);
    }

    @Test
    public void aWorkoutThatFinishedDownloadingAfterItsScreenWasLeftShowsDownloadedWhenOpenedAgain() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        // The videos' downloads wait here until the screen has been left.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        OverviewWorkoutTab screen = OverviewWorkoutTab.newInstance("11");
        FullScreenNavigator.open(screen, "OverviewWO");
        waitFor(() -> screen.getView() != null);
        // The click on workout_text starts the download, and back leaves the screen straight away
        // while every download task is still held.
        screen.getView().findViewById(R.id.workout_text).performClick();
        screen.getView().findViewById(R.id.ic_back).performClick();
        waitFor(() -> screen.getView() == null);

        // The held tasks run only after the screen's view is gone, so the end of the download
        // reaches no live screen.
        downloads.runAll();
        waitFor(() -> true);
        OverviewWorkoutTab again = OverviewWorkoutTab.newInstance("11");
        FullScreenNavigator.open(again, "OverviewWO");
        waitFor(() -> again.getView() != null);

        // The reopened screen must work out the finished state on its own and show Start workout.
        assertEquals("Start workout", ((TextView) again.getView().findViewById(R.id.workout_text)).getText().toString());
    }
}
