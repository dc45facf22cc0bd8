/*
 * A minimal ExoPlayer fragment that plays only the location stored under EXTRA_VIDEO_TITLE_LD,
 * starting from the EXTRA_VIDEO_IN_TIME position. Before playing, it tints the loading spinner
 * with the app's highlight colour.
 */
package com.brideno.refactor.exoPlayer;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;

public class SimpleWatchVideoPlayer extends LVAWatchVideoUsingExoPlayer {

    /**
     * Factory that attaches the bundle built by SetUpBundleHandler as the fragment's arguments.
     */
    public static SimpleWatchVideoPlayer newInstance(Bundle frameArgs) {
        SimpleWatchVideoPlayer fragment = new SimpleWatchVideoPlayer();
        fragment.setArguments(frameArgs);
        return fragment;
    }
    @Override
    protected boolean isSetupMux() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewToLoad = inflater.inflate(getLayoutRes(), container, false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        try {
            // A missing or malformed HighlightHEX property, for example one giving "#null", makes
            // parseColor throw; the exception is logged and the spinner keeps its default tint.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + (String) LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getArguments();
        String videoToPlay = null;
        if (bundle != null) {
            // Called before the player fields trackSelector, exoPlayerView and exoPlayer are
            // passed to ExoPlayerHandler below.
            setUpExoplayer();

            videoToPlay = bundle.getString("com.brideno.EXTRA_VIDEO_TITLE_LD");
            long timeInLong = 0;
            try {
                // A missing or non-integer value such as "12.5" throws NumberFormatException, so
                // playback starts at 0.
                timeInLong = Long.parseLong(bundle.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
            } catch (NumberFormatException e) {
                // noninteger string
            }


            Video video = new Video();
            // With an empty location nothing plays, but the inflated view is still returned.
            if (!TextUtils.isEmpty(videoToPlay)) {
                ExoPlayerHandler.playVideoWithExoplayer(videoToPlay, trackSelector, exoPlayerView, exoPlayer, timeInLong, video);

            }

        }

        return viewToLoad;
    }

}
