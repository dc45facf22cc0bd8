/*
 * Caches one Typeface per font style in static fields and loads each one through GettingFont only
 * on its first request. GettingFont returns sans-serif when loading fails, and that result is
 * cached as well, so a failing asset is not retried for the life of the process.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;

public class CustomizedFont {
    private static Typeface headerFont = null;
    private static Typeface subHeaderFont = null;
    private static Typeface bodyFont = null;
    private static Typeface bodyBoldFont = null;
    private static Typeface bodySemiBoldFont = null;

    static Typeface getBodyBoldFont() {
        if (bodyBoldFont == null) {
            bodyBoldFont = GettingFont.getTypeface(FontStyle.BODY_BOLD);
        }
        return bodyBoldFont;
    }

    static Typeface getBodyFont() {
        if (bodyFont == null) {
            bodyFont = GettingFont.getTypeface(FontStyle.BODY);
        }
        return bodyFont;
    }

    /**
     * Despite the name, this loads the BODY_SEMI_BOLD style.
     */
    static Typeface getBodyMediumFont() {
        if (bodySemiBoldFont == null) {
            bodySemiBoldFont = GettingFont.getTypeface(FontStyle.BODY_SEMI_BOLD);
        }
        return bodySemiBoldFont;
    }

    static Typeface getHeaderFont() {
        if (headerFont == null) {
            headerFont = GettingFont.getTypeface(FontStyle.HEADER);
        }
        return headerFont;
    }

    static Typeface getSubHeaderFont() {
        if (subHeaderFont == null) {
            subHeaderFont = GettingFont.getTypeface(FontStyle.SUB_HEADER);
        }
        return subHeaderFont;
    }
}
