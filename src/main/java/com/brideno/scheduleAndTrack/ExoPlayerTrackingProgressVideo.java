/*
 * Reports the attached SimpleExoPlayer's position and duration in whole seconds (milliseconds
 * divided by 1000, truncated), or 0 when no player is set; dispose detaches the player so later
 * reads return 0 until setExoPlayer is called again.
 */
package com.brideno.scheduleAndTrack;

import com.google.android.exoplayer2.SimpleExoPlayer;

class ExoPlayerTrackingProgressVideo implements BaseTrackingProgressVideo {
    private SimpleExoPlayer exoPlayer;

    @Override
    public void dispose() {
        exoPlayer = null;
    }

    @Override
    public long getCurrentTimeVideo() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public long getTotalTimeVideo() {
        return exoPlayer != null ? exoPlayer.getDuration() / 1000 : 0;
    }

    public void setExoPlayer(SimpleExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }
}
