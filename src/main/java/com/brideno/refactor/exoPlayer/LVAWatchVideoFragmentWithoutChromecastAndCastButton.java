/*
 * Same ExoPlayer fragment, created through newInstance with the given arguments, differing only in
 * how the cast button is set up.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

/**
 * The ExoPlayer fragment of the detail screens: the screen has its own cast button, so the
 * player's stays hidden.
 */
public class LVAWatchVideoFragmentWithoutChromecastAndCastButton extends LVAWatchVideoUsingExoPlayer {

    public static LVAWatchVideoFragmentWithoutChromecastAndCastButton newInstance(Bundle bundle) {
        LVAWatchVideoFragmentWithoutChromecastAndCastButton fragment = new LVAWatchVideoFragmentWithoutChromecastAndCastButton();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            // False for both show and connected, whatever the cast state; nothing happens until
            // exoPlayerView exists.
            exoPlayerView.setCastButtonAction(false, false);
        }
    }
}
