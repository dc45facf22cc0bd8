package com.brideno.refactor.exoPlayer;

/**
 * A player view with a cast button.
 */
public interface IPlayerView {

    /**
     * Shows the cast button when a cast device is there, with the connected icon while connected.
     */
    void setCastButtonAction(boolean isShow, boolean isConnect);
}
