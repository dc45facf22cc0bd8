/*
 * Four notifications a host implements to react to quality availability, subtitles, the end of
 * playback and control visibility.
 */
package com.brideno.refactor.exoPlayer;

/**
 * What a player fragment tells the screen that hosts it.
 */
public interface ICallbackPlayer {

    /**
     * True when the video has a renderer whose quality can be chosen.
     */
    void onDisplayOptionQuality(boolean showMultiOption);

    void onDisplaySubtitle();

    void onCompletedPlayer();

    /**
     * The player's controls were shown or hidden (a View visibility).
     */
    void onVisibilityChange(int visibility);
}
