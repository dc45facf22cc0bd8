/*
 * Opens a video in PreviewVideoActivity from the main screen, then checks which server file
 * ExoPlayer loaded and which tracks it found. play() starts the app, asks Utilities.playVideo to
 * open the given video, picks up the activity that this starts, and waits for the player fragment
 * inside it to reach STATE_READY. Each test then reads only the player's current media item and
 * track groups.
 */
package com.brideno.refactor.exoPlayer;

import static com.brideno.core.AppWithChannel.player;
import static com.brideno.core.AppWithChannel.runUntil;
import static com.brideno.core.AppWithChannel.server;
import static com.brideno.core.AppWithChannel.startedActivity;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A video of the channel opens in the player screen and ExoPlayer plays it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    private static SimpleExoPlayer play(String videoId) throws Exception {
        MainActivity main = AppWithChannel.start();
        // The Video object comes from the loaded channel data, so play() must run after
        // AppWithChannel.start has loaded the videos.
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get(videoId), "0");
        // playVideo does not show the player itself; it starts PreviewVideoActivity, which
        // startedActivity takes from the main activity.
        PreviewVideoActivity preview = startedActivity(main, PreviewVideoActivity.class);
        SimpleExoPlayer exoPlayer = player(preview.getSupportFragmentManager(), LVAWatchVideoUsingExoPlayer.class).getExoPlayer();
        runUntil(() -> exoPlayer.getPlaybackState() == Player.STATE_READY);
        return exoPlayer;
    }

    @Test
    public void aVideoPlaysFromTheServerWithItsSubtitles() throws Exception {
        SimpleExoPlayer exoPlayer = play("101");

        // Video 101 plays its 360 file, even though it has four files.
        assertEquals(Uri.parse(server + "media/morning-stretch-360.mp4"), exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        int textTracks = 0;
        // Counts the track groups whose first format has a text MIME type. A group with a subtitle
        // format counts once, however many formats it holds.
        for (int i = 0; i < exoPlayer.getCurrentTrackGroups().length; i++) {
            if (MimeTypes.getTrackType(exoPlayer.getCurrentTrackGroups().get(i).getFormat(0).sampleMimeType) == C.TRACK_TYPE_TEXT) {
                textTracks++;
            }
        }
        // The 2 matches the two subtitle files that video 101 carries in the channel data.
        assertEquals(2, textTracks);
    }

    @Test
    public void aVhxVideoPlaysTheFilesTheServerListsForIt() throws Exception {
        SimpleExoPlayer exoPlayer = play("108");

        assertEquals(Uri.parse(server + "media/studio-session-360.mp4"), exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        // Playback used the 360 file, while the video's HD URL still points at the 720 file the
        // server lists for it.
        assertEquals(server + "media/studio-session-720.mp4", LVATabUtilities.vidAppVideos.get("108").getHDFileUrl());
    }
}
