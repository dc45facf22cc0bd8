/*
 * Resizes the auto play card for the current orientation. It chooses a portrait or landscape
 * IConfigurationAutoPlay and applies its values to views found by id. onConfigurationChanged
 * applies padding, thumbnail size, title font, running time font and button widths, in that order.
 * Each step skips views the layout lacks, so a partial layout is left partly styled rather than
 * failing.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ConfigurationChangedAutoPlayHandler {

    /**
     * Both configurations are built once per handler and reused on every change.
     */
    PortraitConfigurationAutoPlay portraitConfiguration = new PortraitConfigurationAutoPlay();

    LandscapeConfigurationAutoPlay landscapeConfiguration = new LandscapeConfigurationAutoPlay();


    private void setupPaddingView(View view, IConfigurationAutoPlay configurationUIAutoPlay) {


        View layoutContentAutoPlay = view.findViewById(configurationUIAutoPlay.getIdViewPadding());
        if (layoutContentAutoPlay != null) {

            int padding = configurationUIAutoPlay.getPaddingLeftRight();

            // The one value pads all four sides of the content view.
            layoutContentAutoPlay.setPadding(padding, padding, padding, padding);
        }
    }

    private void setupSizeThumbnailView(View view, IConfigurationAutoPlay configurationUIAutoPlay) {
        ImageView thumbnailUpNext = view.findViewById(configurationUIAutoPlay.getIdThumbnailUpNextVideo());

        if (thumbnailUpNext != null) {

            thumbnailUpNext.getLayoutParams().width = configurationUIAutoPlay.getWithThumbnailUpNextVideo();
            thumbnailUpNext.getLayoutParams().height = configurationUIAutoPlay.getHeightThumbnailUpNextVideo();

            // Layout params are changed in place, so requestLayout is called for the new size to
            // be measured.
            thumbnailUpNext.requestLayout();
        }
    }

    private void setupTitleView(View view, IConfigurationAutoPlay configurationUIAutoPlay) {
        TextView titleText = view.findViewById(configurationUIAutoPlay.getIdTitleUpNextVideo());
        if (titleText != null) {
            configurationUIAutoPlay.handleFontTextTitleUpNextVideo(titleText);
        }
    }

    private void setupRunningTimeView(View view, IConfigurationAutoPlay configurationUIAutoPlay) {
        TextView runningTimeText = view.findViewById(configurationUIAutoPlay.getIdRunningTime());
        if (runningTimeText != null) {
            configurationUIAutoPlay.handleFontRunningTime(runningTimeText);
        }
    }

    private void setupWidthButton(View view, IConfigurationAutoPlay configurationUIAutoPlay) {
        View playNowButton = view.findViewById(configurationUIAutoPlay.getIdPlayButton());
        View cancelButton = view.findViewById(configurationUIAutoPlay.getIdCancelButton());
        // Both buttons get the same width, and only when both are found.
        if (playNowButton != null && cancelButton != null) {
            playNowButton.getLayoutParams().width = configurationUIAutoPlay.getWithButton();
            cancelButton.getLayoutParams().width = configurationUIAutoPlay.getWithButton();
        }
    }

    public void onConfigurationChanged(Configuration newConfig, View view) {
        // Returns without change on a null view or configuration, for example when the fragment
        // has no view yet.
        if (view == null || newConfig == null) {
            return;
        }

        IConfigurationAutoPlay configurationUIAutoPlay;
        // Any orientation other than portrait, including undefined, uses the landscape values.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            configurationUIAutoPlay = portraitConfiguration;
        } else {
            configurationUIAutoPlay = landscapeConfiguration;
        }


        setupPaddingView(view, configurationUIAutoPlay);
        setupSizeThumbnailView(view, configurationUIAutoPlay);

        setupTitleView(view, configurationUIAutoPlay);

        setupRunningTimeView(view, configurationUIAutoPlay);

        setupWidthButton(view, configurationUIAutoPlay);

    }
}
