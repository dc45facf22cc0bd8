/*
 * Describes orientation-specific sizes and fonts for the auto play card. Implementers supply
 * padding, thumbnail size, button width and the two font handlers. View ids default to fixed
 * layout ids from IConfigurationAutoPlayDefaults, and an implementer can override them.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

public interface IConfigurationAutoPlay  {

    default int getIdViewPadding() { return IConfigurationAutoPlayDefaults.getIdViewPadding(this); }
    int getPaddingLeftRight();
    default int getIdThumbnailUpNextVideo() { return IConfigurationAutoPlayDefaults.getIdThumbnailUpNextVideo(this); }
    int getWithThumbnailUpNextVideo();
    int getHeightThumbnailUpNextVideo();
    default int getIdTitleUpNextVideo() { return IConfigurationAutoPlayDefaults.getIdTitleUpNextVideo(this); }
    default int getIdRunningTime() { return IConfigurationAutoPlayDefaults.getIdRunningTime(this); }
    int getWithButton();
    default int getIdPlayButton() { return IConfigurationAutoPlayDefaults.getIdPlayButton(this); }
    default int getIdCancelButton() { return IConfigurationAutoPlayDefaults.getIdCancelButton(this); }

    void handleFontTextTitleUpNextVideo(TextView titleText);

    void handleFontRunningTime(TextView runningTimeText);
}
