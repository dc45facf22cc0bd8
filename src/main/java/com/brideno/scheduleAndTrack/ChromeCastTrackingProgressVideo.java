/*
 * Reads playback position and total length from the shared ChromeCastHandler instance, dividing
 * each by 1000 with truncation; it keeps no state, so dispose does nothing.
 */
package com.brideno.scheduleAndTrack;

import com.brideno.refactor.exoPlayer.ChromeCastHandler;

class ChromeCastTrackingProgressVideo implements BaseTrackingProgressVideo {
    @Override
    public void dispose() {

    }

    @Override
    public long getCurrentTimeVideo() {
        return ChromeCastHandler.getInstance().getCurrentTime() / 1000;
    }

    @Override
    public long getTotalTimeVideo() {
        return ChromeCastHandler.getInstance().getTotalDuration() / 1000;
    }
}
