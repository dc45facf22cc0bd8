/*
 * Maps a FontStyle to its property key and returns whatever LVATabUtilities.appProperties holds
 * under that key. Callers treat a null or empty result as meaning no custom font.
 */
package com.brideno.refactor.font;

import com.brideno.core.LVATabUtilities;

class GettingCustomNameFontFromAPI {
    private static String getKeyFontApi(FontStyle styleFont) {
        switch (styleFont) {
            case HEADER:
                return "CustomFontHeaderAndroid";
            case SUB_HEADER:
                return "CustomFontSubHeaderAndroid";
            case BODY_BOLD:
                return "CustomFontBodyBoldAndroid";
            case BODY_SEMI_BOLD:
                return "CustomFontBodySemiboldAndroid";
            default:
                break;
        }
        // BODY and any style without its own case share the body key.
        return "CustomFontBodyAndroid";
    }

    static String getNameFontApi(FontStyle styleFont) {
        String key = getKeyFontApi(styleFont);
        return LVATabUtilities.appProperties.get(key);
    }
}
