package com.brideno.refactor.exoPlayer;

import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.base;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.idleUntil;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.playOnDetailsScreen;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.player;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.signIn;
import static com.brideno.refactor.exoPlayer.PlaybackTestSupport.startMainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The details screen that plays the video in place of its thumbnail: the viewer's quality and
 * subtitle choices reach the player, and when the video ends the next one of the tab plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenPlaybackTest {

    @After
    public void clearSettings() {
        System.clearProperty("brideno.api.url");
        TrackConstant.displaySubtitleLanguageCode = "";
        TrackConstant.resolutionHeight = -1;
        TrackConstant.resolutionWidth = -1;
        TrackConstant.bitrate = -1;
    }

    private static LVAWatchVideoUsingExoPlayer playMorningStretch(VideoDetailWithButtonsBelowPlayer[] screen) throws Exception {
        startMainScreen();
        signIn("ada@example.com", "lovelace", "101");
        screen[0] = playOnDetailsScreen("101", "20");
        LVAWatchVideoUsingExoPlayer player = player(screen[0].getChildFragmentManager(), LVAWatchVideoUsingExoPlayer.class);
        idleUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY, 10000);
        return player;
    }

    @Test
    public void theChosenQualityCapsThePlayer() throws Exception {
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        LVAWatchVideoUsingExoPlayer player = playMorningStretch(screen);
        View optionQuality = screen[0].getView().findViewById(R.id.option_quality);
        assertEquals(View.VISIBLE, optionQuality.getVisibility());

        optionQuality.performClick();
        FragmentManager fragments = LVATabUtilities.mainActivity.getSupportFragmentManager();
        idleUntil(() -> fragments.findFragmentByTag("optionQuality") != null
                && fragments.findFragmentByTag("optionQuality").getView() != null, 5000);
        OptionQualityBottomSheet sheet = (OptionQualityBottomSheet) fragments.findFragmentByTag("optionQuality");
        // Row 0 is "Auto", row 1 the video's one 32x32 track.
        sheet.getView().findViewById(1).performClick();

        assertEquals(32, TrackConstant.resolutionHeight);
        assertEquals(32, player.getTrackSelector().getParameters().maxVideoHeight);
    }

    @Test
    public void theChosenSubtitleIsShown() throws Exception {
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        SimpleExoPlayer exoPlayer = playMorningStretch(screen).getExoPlayer();

        screen[0].getView().findViewById(R.id.btn_subtitle).performClick();
        idleUntil(() -> LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list") != null
                && LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list").getView() != null, 5000);
        LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list")
                .getView().findViewWithTag("es").performClick();
        idleUntil(() -> exoPlayer.getCurrentTrackSelections().get(2) != null
                && "es".equals(exoPlayer.getCurrentTrackSelections().get(2).getFormat(0).language), 5000);

        assertEquals("es", TrackConstant.displaySubtitleLanguageCode);
    }

    @Test
    public void theNextVideoOfTheTabPlaysWhenTheVideoEnds() throws Exception {
        SharedPreferences.setAutoPlay(LVATabUtilities.context, true);
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        playMorningStretch(screen);

        // The "Up next" countdown runs out by itself.
        idleUntil(() -> screen[0].getChildFragmentManager().findFragmentByTag("AutoPlay") != null, 10000);
        idleUntil(() -> "102".equals(screen[0].getArguments().getString("videoId"))
                && screen[0].getChildFragmentManager().findFragmentById(R.id.video_fragment) instanceof LVAWatchVideoUsingExoPlayer, 20000);
        LVAWatchVideoUsingExoPlayer next = player(screen[0].getChildFragmentManager(), LVAWatchVideoUsingExoPlayer.class);

        assertEquals(Uri.parse(base + "media/core-basics-720.mp4"), next.getExoPlayer().getCurrentMediaItem().playbackProperties.uri);
        assertNull(screen[0].getChildFragmentManager().findFragmentByTag("AutoPlay"));
    }
}
