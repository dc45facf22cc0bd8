/*
 * Parses color properties by putting "#" before the stored hex text, for example "1A1A1A" becomes
 * "#1A1A1A". A missing or malformed value surfaces as an exception, which GetPropertiesApp catches
 * to switch to GetPropertiesDefault.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

class GetPropertiesFromAPI {
    static int getBackgroundHexFromAPI() throws Exception {
            String bgHex = LVATabUtilities.getAppProperty("BackgroundHEX");
            // Throws explicitly on null or empty so the caller's catch picks the default instead
            // of parsing a bare "#".
            if (TextUtils.isEmpty(bgHex)) {
                throw new NullPointerException("bgHex is null");
            }
            return Color.parseColor("#" + bgHex);

    }

    static int getBgTabBarColor() throws Exception {
        // No empty check here: an empty or bad value makes parseColor throw, and the caller
        // catches that.
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarBackgroundHEX"));
    }


    static int getBgWorkoutButton() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("CircuitStartButtonHEX"));
    }


    static int getPrimaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryElevationHEX"));
    }

    static int getPrimaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryItemHEX"));
    }

    static int getSecondaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryElevationHEX"));
    }

    static int getSecondaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryItemHEX"));
    }

    static int getTabBarTintHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarTintHEX"));
    }
}
