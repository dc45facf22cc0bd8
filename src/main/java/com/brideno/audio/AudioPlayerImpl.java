/*
 * A process-wide singleton that wraps one MediaPlayer to play a single IAudio item and reports its
 * state to a FeedBackAudio listener, the mini controller and the main activity's notification. The
 * source is the downloaded local file when one is complete, and the item's URL otherwise. play
 * resets the player, sets the source, raises the preparing flag and calls prepareAsync. onPrepared
 * clears the flag, starts playback and begins a once-a-second Handler loop that reports position.
 * Audio focus is requested and abandoned only when the background-audio setting is off.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.mp3.Mp3Downloader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayerImpl implements AudioPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    private IAudio audio;

    /**
     * Looping is off, so onCompletion fires at the end of each track.
     */
    private static final boolean isLooping = false;
    /**
     * The skip distance in milliseconds for forward and backward.
     */
    private static final int FORWARD = 15000;
    private static final int BACKWARD = 15000;
    /**
     * Created lazily under a lock in getInstance and then reused for the life of the process.
     */
    private static AudioPlayerImpl instance;

    /**
     * True from the call to prepareAsync until onPrepared or onError clears it.
     */
    private AtomicBoolean isPreparing;
    private MediaPlayer mediaPlayer;

    private Handler handler;
    private Runnable updateSongTime;
    private FeedBackAudio feedBackAudio;
    /**
     * Held softly, so the cover can be reclaimed under memory pressure and the getter then yields
     * null.
     */
    private SoftReference<Bitmap> bitmapToShowInNotifition;


    /**
     * The Handler must be created before any post. Handler() binds to the constructing thread's
     * Looper, so that thread needs one, and updateSongTime runs there.
     */
    private AudioPlayerImpl() {
        initSeekBar();
        initMediaPlayer();
    }

    public static AudioPlayer getInstance() {
        synchronized (AudioPlayer.class) {
            if (instance == null) {
                instance = new AudioPlayerImpl();
            }
        }
        return instance;
    }

    private void initMediaPlayer() {
        this.isPreparing = new AtomicBoolean(false);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setLooping(isLooping);
    }

    private void initSeekBar() {
        this.handler = new Handler();
        // The loop reschedules itself only while a listener exists and playback runs. A pause ends
        // it, so each restart path posts it again.
        this.updateSongTime = new Runnable() {
            @Override
            public void run() {
                if (feedBackAudio == null) {
                    return;
                }
                if (!isPlaying()) {
                    return;
                }
                float currentDuration = mediaPlayer.getCurrentPosition();
                feedBackAudio.onSeekTo(currentDuration);

                // Float division is used here, so 30000 ms into a 120000 ms track gives 25.0.
                float seekPercent = (currentDuration / mediaPlayer.getDuration() * 100);
                feedBackAudio.onSeekToPercent(seekPercent);

                // Running this thread after 1000 milliseconds
                handler.postDelayed(this, 1000);
            }
        };
    }

    @Override
    public void backward() {
        if (mediaPlayer == null) {
            return;
        }
        // For example, a position of 10000 gives -5000, which is clamped to 0 before seekTo.
        int duration = mediaPlayer.getCurrentPosition() - BACKWARD;
        if (duration < 0) {
            duration = 0;
        }
        seekTo(duration);
        handler.post(updateSongTime);
    }

    @Override
    public void disableBackgroundAudio() {
        AudioManager am = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Any Throwable from the audio service is swallowed, so focus handling never
            // interrupts the caller.
            am.abandonAudioFocus(this);
        } catch (Throwable ex) {
        }
    }

    @Override
    public void enableBackgroundAudio() {
        AudioManager am = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Passing this as the listener routes focus changes to onAudioFocusChange.
            am.requestAudioFocus(this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable ex) {
        }
    }

    @Override
    public void forward() {
        if (mediaPlayer == null) {
            return;
        }
        int duration = mediaPlayer.getCurrentPosition() + FORWARD;
        // For example, a position of 50000 in a 60000 ms track gives 65000, which is clamped to
        // 60000. seekTo then lands at 59500.
        if (duration >= mediaPlayer.getDuration()) {
            duration = mediaPlayer.getDuration();
        }
        seekTo(duration);
        handler.post(updateSongTime);
    }

    @Override
    public IAudio getAudio() {
        return audio;
    }

    @Override
    public Bitmap getBitmapToShowInNotifition() {
        // Returns null until Glide has delivered a cover, or after the bitmap was reclaimed.
        if (bitmapToShowInNotifition != null) {
            return bitmapToShowInNotifition.get();
        }
        return null;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int getPositionTimeAudio() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public String getStringPositionTimeAudio() {
        String duration = "00:00";
        if (mediaPlayer != null) {
            int intDuration = mediaPlayer.getCurrentPosition();
            if (intDuration > 0) {
                // For example, 125000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
                // "02:05".
                duration = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(intDuration), TimeUnit.MILLISECONDS.toSeconds(intDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(intDuration)));
            }
        }
        return duration;
    }

    @Override
    public String getStringTotalTimeAudio() {
        String duration = "00:00";
        int totalDuration = getTotalTimeAudio();
        if (totalDuration > 0) {
            duration = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalDuration), TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)));
        }
        return duration;
    }

    @Override
    public int getTotalTimeAudio() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isMatchCurrentIdAudio(String idAudio) {
        if (audio != null) {
            // Uses an exact equals, unlike isPlaying(String), which ignores case.
            if (audio.getDownloadId().equals(idAudio)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlaying(String id) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() && id.equalsIgnoreCase(audio.getDownloadId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPreparing() {
        return isPreparing.get();
    }

    // OnAudioFocusChangeListener
    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Only a permanent loss pauses playback; transient losses are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && getInstance().isPlaying()) {
            getInstance().pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (feedBackAudio != null) {
            feedBackAudio.completed();
            //Show complete progress
            feedBackAudio.onSeekToPercent(100);
        }

        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
        if(LVATabUtilities.mainActivity!=null)
        LVATabUtilities.mainActivity.removeNotification();

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isPreparing.set(false);
        if (feedBackAudio != null) {
            feedBackAudio.onError();
        }
        // Returning false makes MediaPlayer also call onCompletion after this error.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPreparing.set(false);
        // Playback starts here rather than in play because preparation is asynchronous.
        mp.start();
        if (feedBackAudio != null) {
            feedBackAudio.onStart();
            // start updating the seek bar
            handler.post(updateSongTime);
        }

        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (feedBackAudio != null) {
                feedBackAudio.onPauseMp3();
            }
            mediaPlayer.pause();
        }
        // Releases focus only in the same case where play and resume requested it.
        if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
            disableBackgroundAudio();
        }
        if(LVATabUtilities.mainActivity!=null)
        LVATabUtilities.mainActivity.pauseNotification();


        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);

    }

    @Override
    public boolean play(final IAudio audio) {
        if (audio == null) {
            return false;
        }

        if (this.audio != null) {
            // Selecting the item that is already loaded hides the mini controller.
            if (this.audio.getDownloadId().equals(audio.getDownloadId())) {
                if(LVATabUtilities.context!=null)
                MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
            }
        }
        if (this.audio != null) {
            // For the same URL and id, a paused item resumes and returns true. One that is already
            // playing only re-notifies onStart and returns false, so nothing restarts.
            if (audio.getUrlPlay().equals(this.audio.getUrlPlay()) && audio.getDownloadId().equals(this.audio.getDownloadId())) {
                if (!isPlaying()) {
                    resume();
                    if (feedBackAudio != null) {
                        feedBackAudio.onStart();
                    }
                    return true;
                }
                if (feedBackAudio != null) {
                    feedBackAudio.onStart();
                }
                return false;
            }
        }
        try {
            // stop and reset return the player to its idle state, where setDataSource is allowed.
            mediaPlayer.stop();
            mediaPlayer.reset();
            if (audio != null) {

                File file = Mp3Downloader.getInstance().getDownloadFile(audio);
                // The local file is used only when it is no longer being downloaded, so a partial
                // file is never opened.
                if (file.exists() && !Mp3Downloader.getInstance().isDownloadingResource(audio.getDownloadId())) {
                    mediaPlayer.setDataSource(file.getPath());
                } else {
                    mediaPlayer.setDataSource(audio.getUrlPlay());
                }
                // The item is recorded only after setDataSource has succeeded.
                this.audio = audio;

                // The cover loads asynchronously, so the notification bitmap stays the previous
                // one until onResourceReady replaces it.
                if (LVATabUtilities.context != null)
                    Glide.with(LVATabUtilities.context)
                            .asBitmap()
                            .load(audio.getUrlImage())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    bitmapToShowInNotifition = new SoftReference<Bitmap>(resource);
                                }
                            });
            }

            // Raised before prepareAsync, so isPreparing reads true as soon as play returns.
            isPreparing.set(true);
            mediaPlayer.prepareAsync();

            if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                enableBackgroundAudio();
            }

            // True means preparation began, not that sound is playing.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            audio = null;
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (feedBackAudio != null) {
                // start updating the seek bar
                handler.post(updateSongTime);
                feedBackAudio.onResumeMp3();
            }
        }
        if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
            enableBackgroundAudio();
        }

        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    @Override
    public void seekTo(int milliSecond) {
        if (mediaPlayer != null) {
            // Always lands 500 ms before the requested point, so the listener hears a short
            // overlap.
            mediaPlayer.seekTo(milliSecond - 500);
        }
    }

    @Override
    public void setFeedBackAudio(FeedBackAudio feedBackAudio) {
        // Listeners are compared by hashCode, and a replaced one is told through
        // onInteruptProgressBar.
        if (this.feedBackAudio != null && feedBackAudio != null && this.feedBackAudio.hashCode() != feedBackAudio.hashCode()) {
            this.feedBackAudio.onInteruptProgressBar();
        }
        this.feedBackAudio = feedBackAudio;
        // Restarts the progress loop for the new listener; the loop does nothing while paused.
        handler.post(updateSongTime);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Cleared even without a player, so the next play call takes the full load path.
        audio = null;
        if (LVATabUtilities.context != null)
            MiniAudioController.getInstance().hideMiniMp3ControllerForVideoDetail(LVATabUtilities.context);
    }

    @Override
    public void stopInNotification() {
        // Pauses like pause does but leaves audio focus and the notification untouched.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (feedBackAudio != null) {
                feedBackAudio.onPauseMp3();
            }
            mediaPlayer.pause();
        }
        MiniAudioController.getInstance().changeStatusAudio(LVATabUtilities.context);
    }

    /**
     * Callbacks for one screen's playback UI; only the latest registered listener receives them.
     */
    public interface FeedBackAudio {

        void completed();

        /**
         * Called when another listener replaces this one.
         */
        void onInteruptProgressBar();

        void onError();

        void onPauseMp3();

        void onResumeMp3();

        void onStart();

        /**
         * Receives the current position in milliseconds.
         */
        void onSeekTo(float currentDuration);

        void onSeekToPercent(float percent);
    }
}
