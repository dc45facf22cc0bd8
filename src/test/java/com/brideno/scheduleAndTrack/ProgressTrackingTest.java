/*
 * Plays a purchased video as a signed-in customer and waits for the progress request to succeed.
 * Success is read from the Robolectric log, where a tracking entry records the response for the
 * customer's progress path.
 */
package com.brideno.scheduleAndTrack;

import static com.brideno.core.AppWithChannel.player;
import static com.brideno.core.AppWithChannel.runUntil;
import static com.brideno.core.AppWithChannel.signIn;
import static com.brideno.core.AppWithChannel.startedActivity;
import static org.junit.Assert.assertTrue;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.PreviewVideoActivity;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * While a signed-in customer watches a video, how far they got is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressTrackingTest {

    /**
     * True once the log tag "tracking" holds an onResponse line with code 200 for the progress
     * path of customer 5001. Failed or other requests do not count.
     */
    private static boolean serverTookProgress() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tracking")) {
            if (item.msg.startsWith("onResponse") && item.msg.contains("code=200")
                    && item.msg.contains("/customers/5001/progress")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theProgressOfAPlayingVideoReachesTheServer() throws Exception {
        MainActivity main = AppWithChannel.start();
        signIn("ada@example.com", "lovelace");
        // Purchase state arrives after sign-in, and playback of video 102 is only started once it
        // is marked purchased.
        runUntil(() -> LVATabUtilities.vidAppVideos.get("102").isPurchased());
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("102"), "0");
        // Playing opens the preview activity, and the player fragment inside it is brought up so
        // that it reports progress.
        player(startedActivity(main, PreviewVideoActivity.class).getSupportFragmentManager(), LVAWatchVideoUsingExoPlayer.class);

        runUntil(ProgressTrackingTest::serverTookProgress);
        // runUntil stops once the check holds, and the assertion repeats it so the test fails if
        // that never happened.
        assertTrue(serverTookProgress());
    }
}
