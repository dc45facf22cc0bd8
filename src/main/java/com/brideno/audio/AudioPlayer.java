/*
 * Declares the controls and queries of the single audio player: playback commands, audio-focus
 * handling, the loaded item with its times, and a feedback listener.
 */
package com.brideno.audio;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

/**
 * The app's one audio player (AudioPlayerImpl.getInstance()); times are in milliseconds.
 */
public interface AudioPlayer {

    /**
     * Starts the item, or resumes it when it is the one already loaded; false when nothing
     * started.
     */
    boolean play(IAudio audio);

    void pause();

    void resume();

    void stop();

    /**
     * Pauses from the notification, leaving the notification as it is.
     */
    void stopInNotification();

    void release();

    void backward();

    void forward();

    void seekTo(int milliSecond);

    /**
     * Holds audio focus, so other apps' audio stops while this plays.
     */
    void enableBackgroundAudio();

    void disableBackgroundAudio();

    IAudio getAudio();

    Bitmap getBitmapToShowInNotifition();

    MediaPlayer getMediaPlayer();

    int getPositionTimeAudio();

    int getTotalTimeAudio();

    String getStringPositionTimeAudio();

    String getStringTotalTimeAudio();

    boolean isMatchCurrentIdAudio(String idAudio);

    boolean isPlaying();

    /**
     * Takes an item id; BaseResourceAdapter passes a resource's download id here to choose between
     * play and pause.
     */
    boolean isPlaying(String id);

    boolean isPreparing();

    /**
     * FeedBackAudio is nested in AudioPlayerImpl, so code using only this interface still depends
     * on that class.
     */
    void setFeedBackAudio(AudioPlayerImpl.FeedBackAudio feedBackAudio);
}
