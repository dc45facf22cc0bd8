/*
 * Plays audio item 106 through the AudioPlayerImpl singleton, which wraps an Android MediaPlayer,
 * and checks the player's state changes. Robolectric's ShadowMediaPlayer stands in for the device
 * player: each test sets its MediaInfoProvider before starting the app, and that decides whether
 * preparing succeeds. Pausing AppWithChannel.mainScreen sends the app to the background, which is
 * when the mini-player notification appears. Because AudioPlayerImpl is a singleton that outlives
 * each test's app, the failure test releases it before and after its run.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import static com.brideno.core.AppWithChannel.playOnDetailsScreen;
import static com.brideno.core.AppWithChannel.player;
import static com.brideno.core.AppWithChannel.runUntil;
import static com.brideno.core.AppWithChannel.server;
import static com.brideno.core.AppWithChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.MP3PlayerFragment;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An audio item plays in the app's audio player; when the app goes to the background its
 * notification shows, and closing the notification stops the audio.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNotificationTest {

    /** Signed in as a member, the details screen of an audio item with its player started in place. */
    private static VideoDetailWithButtonsBelowPlayer playMp3() throws Exception {
        signIn("ada@example.com", "lovelace");
        // Waits until the signed-in member owns item 106, so the details screen opens it as
        // playable and not for purchase.
        runUntil(() -> LVATabUtilities.vidAppVideos.get("106").isPurchased());
        SharedPreferences.setCustomTermAccepted(true);
        // Opens item 106 on the details screen of tab 22.
        VideoDetailWithButtonsBelowPlayer screen = playOnDetailsScreen("106", "22");
        // Called only to wait until the MP3PlayerFragment is in the screen's child fragments; the
        // fragment itself is not used.
        player(screen.getChildFragmentManager(), MP3PlayerFragment.class);
        return screen;
    }

    @Test
    public void anMp3PlaysWithItsNotification() throws Exception {
        // The device's media player plays any file as three seconds of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppWithChannel.start();
        VideoDetailWithButtonsBelowPlayer screen = playMp3();
        // Playback starts asynchronously, once the shadow player finishes preparing.
        runUntil(() -> AudioPlayerImpl.getInstance().isPlaying());
        // The MediaPlayer was given the item's MP3 URL on the test server as its data source.
        assertEquals(DataSource.toDataSource(server + "BridenoDemo/guided-relaxation.mp3"),
                shadowOf(AudioPlayerImpl.getInstance().getMediaPlayer()).getDataSource());
        // The player's own controls are on screen and act on a tap.
        View pause = screen.getView().findViewById(R.id.pause_button);
        // getGlobalVisibleRect returns false when the view is hidden, has no size, or is clipped
        // away, so this proves the button is really on screen.
        assertTrue(pause.getGlobalVisibleRect(new Rect()));
        pause.performClick();
        // Pausing takes effect synchronously within the click. Resuming, below, is polled instead.
        assertFalse(AudioPlayerImpl.getInstance().isPlaying());
        screen.getView().findViewById(R.id.play_button).performClick();
        runUntil(() -> AudioPlayerImpl.getInstance().isPlaying());

        // Pausing the main activity sends the app to the background, which is what shows the
        // notification.
        AppWithChannel.mainScreen.pause();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the posted notification from the shadow NotificationManager by its fixed id.
        Notification notification = shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID);
        assertNotNull(notification);

        // Sends the notification's delete intent, the intent fired when the user dismisses it.
        notification.deleteIntent.send();
        // Dismissal both cancels the notification and stops the audio; the wait covers the cancel,
        // and the next line checks the stop.
        runUntil(() -> shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID) == null);
        assertFalse(AudioPlayerImpl.getInstance().isPlaying());
    }

    @Test
    public void anMp3ThatFailsToLoadCanBePlayedAgain() throws Exception {
        // The device's media player never gets the file ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, -1));
        AppWithChannel.start();
        // The app's one audio player outlives an earlier test's app; it drops that test's audio.
        AudioPlayerImpl.getInstance().release();
        VideoDetailWithButtonsBelowPlayer screen = playMp3();
        // With no preparation delay provided, the shadow player stays in preparing.
        runUntil(() -> AudioPlayerImpl.getInstance().isPreparing());

        // Simulates a failed load with an I/O error through the player's error listener.
        shadowOf(AudioPlayerImpl.getInstance().getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // A pause and resume makes the screen refresh its controls after the error.
        AppWithChannel.mainScreen.pause();
        AppWithChannel.mainScreen.resume();
        // After the error the singleton is out of the preparing state, so a new play request can
        // prepare the file again.
        assertFalse(AudioPlayerImpl.getInstance().isPreparing());
        // The play button is visible, so the viewer can try again.
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.play_button).getVisibility());
        // Releases the singleton again so that the failed player does not reach the next test.
        AudioPlayerImpl.getInstance().release();
    }
}
