package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.base;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.idleUntil;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.playOnDetailsScreen;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.player;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.signIn;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.refactor.exoPlayer.MP3PlayerFragment;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An audio item plays in the app's audio player; when the app goes to the background its
 * notification shows, and closing the notification stops the audio.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNotificationTest {

    @After
    public void clearApiSetting() {
        System.clearProperty("brideno.api.url");
    }

    @Test
    public void anMp3PlaysWithItsNotification() throws Exception {
        // The device's media player plays any file as three seconds of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<MainActivity> main = startMainScreen();
        signIn("ada@example.com", "lovelace", "106");
        VideoDetailWithButtonsBelowPlayer screen = playOnDetailsScreen("106", "22");
        player(screen.getChildFragmentManager(), MP3PlayerFragment.class);
        idleUntil(() -> AudioPlayerImpl.getInstance().isPlaying(), 5000);
        assertEquals(DataSource.toDataSource(base + "BridenoDemo/guided-relaxation.mp3"),
                shadowOf(AudioPlayerImpl.getInstance().getMediaPlayer()).getDataSource());

        main.pause();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID);
        assertNotNull(notification);

        notification.deleteIntent.send();
        idleUntil(() -> shadowOf(notifications).getNotification(MiniAudioPlayerNotification.NOTIF_ID) == null, 5000);
        assertFalse(AudioPlayerImpl.getInstance().isPlaying());
    }
}
