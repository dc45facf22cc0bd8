/*
 * Shared fixed values for list spacing, automatic completion of watched videos and the number of
 * tabs on the bottom bar.
 */
package com.brideno.core;

/**
 * Fixed layout and playback values.
 */
public class LVAConstants {

    /**
     * Space between list items, in dp.
     */
    public static final int PADDING_BETWEEN_THE_ITEMS = 8;

    /**
     * Share of a video watched (0 to 1) after which leaving the player marks it complete.
     */
    public static final double AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED = 0.9;

    /**
     * Main tabs shown along the bottom bar; further tabs go to the overflow tab.
     */
    public static int getMaxNumberOfTabIconsDisplaydAlongBottom() {
        // A method rather than a constant, but it always returns 5.
        return 5;
    }
}
