/*
 * Supplies the portrait sizes and fonts for the up-next autoplay panel, built the same way as the
 * landscape version but smaller: a 104 by 58 dp thumbnail, 16 dp side padding and a 164 dp button.
 * Each is converted to pixels on every call.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

public class PortraitConfigurationAutoPlay implements IConfigurationAutoPlay {
    @Override
    public int getHeightThumbnailUpNextVideo() {
        return LVATabUtilities.dpToPx(58.0F);
    }

    @Override
    public int getWithThumbnailUpNextVideo() {
        return LVATabUtilities.dpToPx(104.0F);
    }

    @Override
    public int getPaddingLeftRight() {
        return LVATabUtilities.dpToPx(16.0F);
    }

    @Override
    public int getWithButton() {
        return LVATabUtilities.dpToPx(164.0F);
    }

    @Override
    public void handleFontTextTitleUpNextVideo(TextView tv) {
        FontHandler.setupFont(tv, 6);
    }

    @Override
    public void handleFontRunningTime(TextView tv) {
        FontHandler.setupFont(tv, 10);
    }
}
