/*
 * Reports viewing progress for one video through a use case every 30 seconds while playback runs.
 * One shared instance is returned by two factory methods, which pause the timer and switch the
 * progress source between Chromecast and ExoPlayer. onPlay posts once at once when it builds the
 * timer, then each expiry posts and restarts it; onPause freezes the remaining time; onStop drops
 * the timer, posts a last time and disposes the source. Each post reads the active source,
 * computes a percentage and runs the use case with a callback that only logs.
 */
package com.brideno.scheduleAndTrack;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.ProgressTrackingUseCase;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressTrackingHandler<T extends BaseTrackingProgressVideo> {
    protected CountDownFinishTimer countDownTimer;
    /**
     * Interval in milliseconds between periodic posts.
     */
    protected static final int DEFAULT_TIMER = 30000;
    /**
     * A factory method must run before onPlay, because posting reads trackingProgressVideo, which
     * starts out null.
     */
    private static ProgressTrackingHandler progressTrackingHandler = new ProgressTrackingHandler();
    private Callback<Object> callback;
    private T trackingProgressVideo;
    private ChromeCastTrackingProgressVideo chromeCastTrackingProgressVideo = new ChromeCastTrackingProgressVideo();
    private ExoPlayerTrackingProgressVideo exoPlayerTrackingProgressVideo = new ExoPlayerTrackingProgressVideo();
    private ProgressTrackingUseCase progressTrackingUseCase;
    /**
     * Sentinel meaning not loaded yet; getVideoId swaps it for the stored id on first read.
     */
    private String videoId = "FIRST";

    private ProgressTrackingHandler() {

    }

    public static ProgressTrackingHandler getChromeCastTrackingProgressHandler() {
        // Pausing first cancels any pending expiry, so no post reads the source while it is being
        // swapped; the remaining time carries over to the next onPlay.
        progressTrackingHandler.onPause();
        // Only the ExoPlayer source holds a reference worth dropping; its dispose clears the
        // player.
        if (progressTrackingHandler.trackingProgressVideo instanceof ExoPlayerTrackingProgressVideo) {
            progressTrackingHandler.trackingProgressVideo.dispose();
        }

        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.chromeCastTrackingProgressVideo;
        return progressTrackingHandler;
    }

    public static ProgressTrackingHandler getExoPlayerTrackingProgressHandler(SimpleExoPlayer simpleExoPlayer) {
        progressTrackingHandler.onPause();
        // The same source object is reused, with only its player replaced.
        progressTrackingHandler.exoPlayerTrackingProgressVideo.setExoPlayer(simpleExoPlayer);
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.exoPlayerTrackingProgressVideo;
        return progressTrackingHandler;
    }

    private void postProgressTracking(boolean playCompleted) {
        // Skips posting when there is no id or the catalog map has no entry for it.
        if (TextUtils.isEmpty(getVideoId())) {
            return;
        }
        if (LVATabUtilities.vidAppVideos.get(getVideoId()) == null) {
            return;
        }
        long totalTimeSeconds = trackingProgressVideo.getTotalTimeVideo();
        long currentSeconds = 0;
        int percentComplete;
        // For a finished video the percent is fixed at 100 and seconds come from the catalog
        // duration; an unparsable value leaves 0.
        if (playCompleted) {
            percentComplete = 100;
            try {
                currentSeconds = Long.parseLong(LVATabUtilities.vidAppVideos.get(videoId).getDurationSeconds());
            } catch (NumberFormatException ignored) {
            }
        } else {
            currentSeconds = trackingProgressVideo.getCurrentTimeVideo();
            // Float division keeps fractions: 45 of 180 seconds gives 0.25 * 100 = 25.
            percentComplete = (int) (((float) currentSeconds / (float) totalTimeSeconds) * 100);
        }

        Log.d("tracking", "videoId: " + getVideoId());

        Log.d("tracking", "Current date: " + Utilities.getCurrentDateTime());
        Log.d("tracking", "totalTimeSeconds: " + totalTimeSeconds);
        Log.d("tracking", "currentSeconds: " + currentSeconds);
        Log.d("tracking", "percentComplete: " + percentComplete);
        Log.d("tracking", "sourceId: " + LVATabUtilities.vidAppVideos.get(getVideoId()).getSourceId());

        // The use case is built once and reused, given fresh params on each post.
        if (progressTrackingUseCase == null) {
            progressTrackingUseCase = new ProgressTrackingUseCase(ProgressTrackingUseCase.getDefaultParams(getVideoId(),
                    currentSeconds, percentComplete));
        } else {
            progressTrackingUseCase.setParams(ProgressTrackingUseCase.getDefaultParams(getVideoId(),
                    currentSeconds, percentComplete));
        }

        if (callback == null) {
            callback = new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("tracking", "onResponse: " + response);

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("tracking", "onFailure: " + t);
                }
            };
        }
        progressTrackingUseCase.execute(callback);
    }

    private void startCountDownTimer() {

        // A new timer means a fresh start, so progress is posted at once; a resume after onPause
        // only restarts the timer.
        if (countDownTimer == null) {
            postProgressTracking(false);
            countDownTimer = new CountDownFinishTimer(DEFAULT_TIMER) {
                @Override
                public void onFinish() {
                    // CountDownFinishTimer clears its pause time before onFinish, so this play
                    // waits the full 30 seconds again.
                    postProgressTracking(false);
                    countDownTimer.play();
                }
            };
        }

        // Waits the time left from an earlier pause, or the full interval.
        countDownTimer.play();
    }

    private void stopCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            // Nulling makes the next onPlay build a new timer and post at once.
            countDownTimer = null;
            postProgressTracking(false);
        }

    }

    public String getVideoId() {
        if (videoId.equals("FIRST")) {
            videoId = SharedPreferences.getIdVideo();
        }
        return videoId;
    }

    public void onPause() {

        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void onPlay() {

        startCountDownTimer();
    }

    public void onStop() {
        // Does nothing if playback never started or was already stopped, so the source is not
        // disposed then.
        if (countDownTimer == null) {
            return;
        }

        stopCountdownTimer();
        // For ExoPlayer this clears the player, so a factory call must supply it again.
        trackingProgressVideo.dispose();
    }

    public void setVideoId(String videoId) {
        // Rejecting null keeps the equals call in getVideoId from failing.
        this.videoId = Objects.requireNonNull(videoId, "videoId must not be null");
    }
}
