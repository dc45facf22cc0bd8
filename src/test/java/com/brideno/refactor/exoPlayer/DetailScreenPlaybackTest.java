/*
 * Plays video 101 in place on its details screen as a signed-in member, then drives the screen's
 * own controls and checks the result inside ExoPlayer. Every test follows the same order:
 * AppWithChannel.start, then playMorningStretch, then the interaction under test.
 * playMorningStretch hands back the player fragment and fills the caller's one-slot array with the
 * details screen, so each test can reach both. Picks from the quality and subtitle sheets are read
 * back from two places, TrackConstant's static fields and the player's track selector or current
 * selections, and both must agree.
 */
package com.brideno.refactor.exoPlayer;

import static com.brideno.core.AppWithChannel.playOnDetailsScreen;
import static com.brideno.core.AppWithChannel.player;
import static com.brideno.core.AppWithChannel.runUntil;
import static com.brideno.core.AppWithChannel.server;
import static com.brideno.core.AppWithChannel.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The details screen that plays the video in place of its thumbnail: the viewer's quality and
 * subtitle choices reach the player, and when the video ends the next one of the tab plays.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenPlaybackTest {

    /**
     * Signs in, waits until video 101 counts as purchased, then opens it on the details screen of
     * tab 20. The screen goes into screen[0] as an out-parameter, and the method returns only once
     * ExoPlayer reports STATE_READY, so callers can read tracks and selections straight away.
     */
    private static LVAWatchVideoUsingExoPlayer playMorningStretch(VideoDetailWithButtonsBelowPlayer[] screen) throws Exception {
        signIn("ada@example.com", "lovelace");
        // Signing in only starts the member's data loading; until 101 reads as purchased, the
        // details screen would open it as an item the viewer does not own.
        runUntil(() -> LVATabUtilities.vidAppVideos.get("101").isPurchased());
        // Set before the screen is opened, so the stored choice is already in place when the
        // screen decides how to start playing.
        SharedPreferences.setCustomTermAccepted(true);
        screen[0] = playOnDetailsScreen("101", "20");
        // The player is a child fragment of the details screen, so it is looked up through that
        // screen's child fragment manager and not through the activity's.
        LVAWatchVideoUsingExoPlayer player = player(screen[0].getChildFragmentManager(), LVAWatchVideoUsingExoPlayer.class);
        // STATE_READY means ExoPlayer has the media prepared and buffered; before that point the
        // track groups and the track selector's choices are not settled.
        runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    @Test
    public void theChosenQualityCapsThePlayer() throws Exception {
        AppWithChannel.start();
        // A one-element array is used because the helper has to return two objects. A plain local
        // could not be filled by the helper, and lambdas can only capture effectively final
        // variables.
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        LVAWatchVideoUsingExoPlayer player = playMorningStretch(screen);
        View optionQuality = screen[0].getView().findViewById(R.id.option_quality);
        assertEquals(View.VISIBLE, optionQuality.getVisibility());
        // The player's overlay shows with its controls and leaves the title below it on screen.
        assertEquals(View.VISIBLE, screen[0].getView().findViewById(R.id.background_view).getVisibility());
        assertTrue(screen[0].getView().findViewById(R.id.fullScreenPreviewVideoTitle).getGlobalVisibleRect(new Rect()));

        optionQuality.performClick();
        FragmentManager fragments = LVATabUtilities.mainActivity.getSupportFragmentManager();
        // The quality sheet is added to the activity's fragment manager under the tag
        // "optionQuality". Both the fragment and its view must exist before a row can be clicked.
        runUntil(() -> fragments.findFragmentByTag("optionQuality") != null
                && fragments.findFragmentByTag("optionQuality").getView() != null);
        OptionQualityBottomSheet sheet = (OptionQualityBottomSheet) fragments.findFragmentByTag("optionQuality");
        // Row 0 is "Auto", row 1 the video's one 32x32 track.
        sheet.getView().findViewById(1).performClick();

        // The pick is stored twice: as TrackConstant.resolutionHeight, and below as the track
        // selector's maxVideoHeight. Both must read 32, the height of the video's one track.
        assertEquals(32, TrackConstant.resolutionHeight);
        assertEquals(32, player.getTrackSelector().getParameters().maxVideoHeight);

        // "Auto" lifts the cap again.
        runUntil(() -> fragments.findFragmentByTag("optionQuality") == null);
        // Reopening reuses the same sheet object, which is why the wait that follows checks
        // sheet.isAdded() on the instance already held.
        optionQuality.performClick();
        runUntil(() -> sheet.isAdded() && sheet.getView() != null);
        sheet.getView().findViewById(0).performClick();
        // Integer.MAX_VALUE is the track selector's default for maxVideoHeight, meaning no height
        // cap.
        assertEquals(Integer.MAX_VALUE, player.getTrackSelector().getParameters().maxVideoHeight);
    }

    @Test
    public void theChosenSubtitleIsShown() throws Exception {
        AppWithChannel.start();
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        SimpleExoPlayer exoPlayer = playMorningStretch(screen).getExoPlayer();

        screen[0].getView().findViewById(R.id.btn_subtitle).performClick();
        // The subtitle list is also shown on the activity's fragment manager, under the tag "Show
        // Subtitle list". Its view has to exist before a row can be found in it.
        runUntil(() -> LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list") != null
                && LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list").getView() != null);
        // Subtitle rows carry their language code as their view tag, so the Spanish row is found
        // with findViewWithTag("es").
        LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag("Show Subtitle list")
                .getView().findViewWithTag("es").performClick();
        // Track selections are applied on the player's own thread, so the test polls. It waits
        // until slot 2 of the current selections, the slot this test treats as the text
        // renderer's, holds a format whose language is "es".
        runUntil(() -> exoPlayer.getCurrentTrackSelections().get(2) != null
                && "es".equals(exoPlayer.getCurrentTrackSelections().get(2).getFormat(0).language));

        assertEquals("es", TrackConstant.displaySubtitleLanguageCode);
    }

    @Test
    public void theNextVideoOfTheTabPlaysWhenTheVideoEnds() throws Exception {
        AppWithChannel.start();
        // Autoplay is switched on before playback starts, so that the end of video 101 leads to
        // the "Up next" step.
        SharedPreferences.setAutoPlay(LVATabUtilities.context, true);
        VideoDetailWithButtonsBelowPlayer[] screen = new VideoDetailWithButtonsBelowPlayer[1];
        playMorningStretch(screen);

        // The "Up next" countdown runs out by itself.
        runUntil(() -> screen[0].getChildFragmentManager().findFragmentByTag("AutoPlay") != null);
        // The same details screen stays in place: its "videoId" argument changes to "102", and a
        // new player fragment takes over R.id.video_fragment. The wait needs both conditions,
        // because either one alone can be true while the swap is still in progress.
        runUntil(() -> "102".equals(screen[0].getArguments().getString("videoId"))
                && screen[0].getChildFragmentManager().findFragmentById(R.id.video_fragment) instanceof LVAWatchVideoUsingExoPlayer);
        // The player is looked up again because the fragment returned by playMorningStretch
        // belongs to video 101.
        LVAWatchVideoUsingExoPlayer next = player(screen[0].getChildFragmentManager(), LVAWatchVideoUsingExoPlayer.class);

        // Video 102 plays its 720 file from the test server.
        assertEquals(Uri.parse(server + "media/core-basics-720.mp4"), next.getExoPlayer().getCurrentMediaItem().playbackProperties.uri);
        // The countdown fragment is removed once the next video has started.
        assertNull(screen[0].getChildFragmentManager().findFragmentByTag("AutoPlay"));
    }
}
