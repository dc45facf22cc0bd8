/*
 * Supplies the landscape sizes and fonts for the up-next autoplay panel. Each size getter converts
 * a fixed dp value to pixels through LVATabUtilities.dpToPx on every call. Both font methods pass
 * the TextView to FontHandler.setupFont with a fixed style number. Every size here is larger than
 * its portrait counterpart.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

public class LandscapeConfigurationAutoPlay implements IConfigurationAutoPlay {

    @Override
    public int getHeightThumbnailUpNextVideo() {
        return LVATabUtilities.dpToPx(79.0F);
    }

    @Override
    public int getWithThumbnailUpNextVideo() {
        return LVATabUtilities.dpToPx(142.0F);
    }

    @Override
    public int getPaddingLeftRight() {
        return LVATabUtilities.dpToPx(61.0F);
    }

    @Override
    public int getWithButton() {
        return LVATabUtilities.dpToPx(309.0F);
    }

    @Override
    public void handleFontTextTitleUpNextVideo(TextView tv) {
        FontHandler.setupFont(tv, 5);
    }

    @Override
    public void handleFontRunningTime(TextView tv) {
        FontHandler.setupFont(tv, 7);
    }
}
