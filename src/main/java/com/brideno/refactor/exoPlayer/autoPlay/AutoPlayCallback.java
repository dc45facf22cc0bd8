/*
 * Four events of the countdown: each tick, reaching the end, cancellation and closing the panel.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

/**
 * What the "Up next" countdown tells the screen under it.
 */
public interface AutoPlayCallback {

    void onTime(int second);

    /**
     * The countdown ran out, or "Play now" was pressed.
     */
    void onCompletedTime();

    void onCancelTime();

    void onClose();
}
