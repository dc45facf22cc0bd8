package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

/**
 * Gives the view ids and per-orientation sizes and fonts used by
 * ConfigurationChangedAutoPlayHandler.
 */
public interface IConfigurationAutoPlay  {

    int getIdViewPadding();
    int getPaddingLeftRight();
    int getIdThumbnailUpNextVideo();
    int getWithThumbnailUpNextVideo();
    int getHeightThumbnailUpNextVideo();
    int getIdTitleUpNextVideo();
    int getIdRunningTime();
    int getWithButton();
    int getIdPlayButton();
    int getIdCancelButton();

    void handleFontTextTitleUpNextVideo(TextView titleText);

    void handleFontRunningTime(TextView runningTimeText);
}
