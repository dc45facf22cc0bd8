/*
 * Holds the default view ids behind IConfigurationAutoPlay's default methods. Each method ignores
 * its instance argument and returns one fixed id from the auto play layout. Every configuration
 * therefore targets the same views unless it overrides the id getter.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import com.brideno.core.R;

public final class IConfigurationAutoPlayDefaults {

    public static int getIdCancelButton(IConfigurationAutoPlay currentInstance) {
        return R.id.cancel_auto_play;
    }

    public static int getIdPlayButton(IConfigurationAutoPlay currentInstance) {
        return R.id.play_now;
    }

    public static int getIdRunningTime(IConfigurationAutoPlay currentInstance) {
        return R.id.labelRunningTime;
    }

    public static int getIdThumbnailUpNextVideo(IConfigurationAutoPlay currentInstance) {
        return R.id.chapter_image;
    }

    public static int getIdTitleUpNextVideo(IConfigurationAutoPlay currentInstance) {
        return R.id.chapter_title;
    }

    public static int getIdViewPadding(IConfigurationAutoPlay currentInstance) {
        return R.id.content_auto_play;
    }
}
