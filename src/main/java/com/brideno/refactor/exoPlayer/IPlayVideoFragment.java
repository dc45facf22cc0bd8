/*
 * Commands a host screen sends to its player fragment: seek, pause, read the position and register
 * the ICallbackPlayer for replies.
 */
package com.brideno.refactor.exoPlayer;

/**
 * A fragment that plays the video of its arguments, locally or on a cast receiver.
 */
public interface IPlayVideoFragment {

    /**
     * Seeks to a position in milliseconds, given as text.
     */
    void playTo(String time);

    void handlePause();

    /**
     * The current position in milliseconds.
     */
    long getVideoInTime();

    void setCallbackPlayer(ICallbackPlayer callbackPlayer);
}
