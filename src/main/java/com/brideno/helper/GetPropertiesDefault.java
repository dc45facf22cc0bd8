/*
 * Fallback colors used by GetPropertiesApp when an API property is missing or can't be parsed.
 * Each value is picked from GetPropertiesApp.isDark at call time, so results depend on init having
 * run.
 */
package com.brideno.helper;

import android.graphics.Color;

import com.brideno.core.LVATabUtilities;

class GetPropertiesDefault {

    static int getBackgroundHex() {
        if (GetPropertiesApp.isDark) {
            return Color.BLACK;
        } else if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            return Color.WHITE;
        } else {
            return Color.parseColor("#FEFEFE");
        }
    }

    /**
     * With no tab bar property, the tab bar takes the primary elevation color.
     */
    static int getBgTabBarColor() {
        return getPrimaryElevationHEX();
    }


    static int getBgWorkoutButton() {
        return Color.parseColor("#68B84D");
    }

    static int getColorFilter() {
        return GetPropertiesApp.isDark ? Color.WHITE : Color.DKGRAY;
    }

    static int getPrimaryElevationHEX() {
        return GetPropertiesApp.isDark ? Color.parseColor("#171717") : Color.parseColor("#FEFEFE");
    }

    static int getPrimaryItemHEX() {
        return GetPropertiesApp.isDark ? Color.parseColor("#FEFEFE") : Color.parseColor("#484848");
    }

    static int getSecondaryElevationHEX() {
        return GetPropertiesApp.isDark ? Color.parseColor("#484848") : Color.parseColor("#F8F8F8");
    }

    static int getSecondaryItemHEX() {
        return GetPropertiesApp.isDark ? Color.parseColor("#CECECE") : Color.parseColor("#A1A1A1");
    }

    /**
     * The tint falls back to the secondary elevation color, just as the tab bar background falls
     * back to the primary one.
     */
    static int getTabBarTintHEX() {
        return getSecondaryElevationHEX();
    }

}
