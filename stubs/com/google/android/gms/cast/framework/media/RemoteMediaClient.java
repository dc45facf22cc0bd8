// Stand-in for Google Cast's RemoteMediaClient: here a plain receiver that keeps the loaded media,
// its play state and its position, which moves on with the clock while it plays.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteMediaClient {
    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        /**
         * Never called in this stub, which has no receiver to report media errors.
         */
        public void onMediaError(com.google.android.gms.cast.MediaError error) {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Runnable> progressListeners = new HashMap<>();

    private MediaInfo mediaInfo;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long[] activeTrackIds = new long[0];
    // Position when the play state last changed, and the clock at that moment.
    private long position;
    private long positionClock;

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addProgressListener(final ProgressListener listener, final long periodMs) {
        removeProgressListener(listener);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    listener.onProgressUpdated(getApproximateStreamPosition(), getStreamDuration());
                }
                handler.postDelayed(this, periodMs);
            }
        };
        progressListeners.put(listener, tick);
        handler.postDelayed(tick, periodMs);
    }

    public void removeProgressListener(ProgressListener listener) {
        Runnable tick = progressListeners.remove(listener);
        if (tick != null) handler.removeCallbacks(tick);
    }

    /**
     * Unlike the Cast SDK, whose load sends a request to the receiver and returns a PendingResult
     * with status coming later, this stub applies the request at once and calls every callback
     * before returning; play, pause, stop and seek act the same way and do nothing while no media
     * is loaded.
     */
    public void load(MediaLoadRequestData request) {
        mediaInfo = request.getMediaInfo();
        activeTrackIds = request.getActiveTrackIds() == null ? new long[0] : request.getActiveTrackIds();
        position = Math.max(0, request.getCurrentTime());
        setPlayerState(request.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED,
                MediaStatus.IDLE_REASON_NONE);
    }

    public void play() {
        if (mediaInfo != null) setPlayerState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause() {
        if (mediaInfo != null) setPlayerState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public void stop() {
        if (mediaInfo != null) setPlayerState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    public void seek(long positionMs) {
        if (mediaInfo == null) return;
        position = Math.max(0, positionMs);
        positionClock = SystemClock.elapsedRealtime();
        notifyStatusUpdated();
    }

    public void setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds.clone();
        notifyStatusUpdated();
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Null until media was loaded. */
    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) return null;
        return new MediaStatus(mediaInfo, playerState, idleReason, getApproximateStreamPosition(), activeTrackIds.clone());
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public long getApproximateStreamPosition() {
        if (playerState != MediaStatus.PLAYER_STATE_PLAYING) return position;
        return position + SystemClock.elapsedRealtime() - positionClock;
    }

    /** The loaded media gives no duration, so it is unknown (0) as on a receiver that has not reported one. */
    public long getStreamDuration() {
        return 0;
    }

    private void setPlayerState(int state, int reason) {
        position = getApproximateStreamPosition();
        positionClock = SystemClock.elapsedRealtime();
        playerState = state;
        idleReason = reason;
        notifyStatusUpdated();
    }

    private void notifyStatusUpdated() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }
}
