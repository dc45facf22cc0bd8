/*
 * Applies typefaces and text sizes to TextViews by integer style code, and resolves font file
 * names. The typeface comes from CustomizedFont's cache. File names prefer a custom name from the
 * app properties and fall back to the bundled Roboto names when that is null or empty.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class FontHandler {
    /**
     * Example: with no custom HEADER property set, this returns "Roboto-Bold.ttf".
     */
    public static String getNameFont(FontStyle styleFont) {
        String nameFont = GettingCustomNameFontFromAPI.getNameFontApi(styleFont);

        if (TextUtils.isEmpty(nameFont) || null == nameFont) {
            nameFont = GettingDefaultNameFontApp.getNameFont(styleFont);
        }
        return nameFont;
    }

    /**
     * Gives the same result as getNameFont(FontStyle.BODY).
     */
    public static String getStringPathBody1() {
        String nameFont = GettingCustomNameFontFromAPI.getNameFontApi(FontStyle.BODY);

        if (TextUtils.isEmpty(nameFont) || null == nameFont) {
            nameFont = GettingDefaultNameFontApp.getNameFont(FontStyle.BODY);
        }
        return nameFont;
    }

    // Text size in sp for a style code, -1 when the style has no fixed size
    private static int getTextSize(int styleFont) {
        // Example: style 8 gives 16 sp. Codes outside 0 to 11 reach the default branch and return
        // -1.
        switch (styleFont) {
            case 0:
                return 30;
            case 1:
            case 2:
                return 26;
            case 3:
                return 22;
            case 4:
                return 18;
            case 5:
            case 8:
            case 11:
                return 16;
            case 6:
            case 9:
                return 14;
            case 7:
                return 12;
            case 10:
                return 10;
            default:
                break;
        }

        return -1;
    }

    /**
     * Codes 0 to 2 use the header font, 3 and 4 the sub-header font, 5 to 7 semi-bold body and 11
     * bold body. Codes 8 to 10 and any unknown code use regular body.
     */
    private static Typeface getTypeface(int styleFont) {
        Typeface typeface = null;
        switch (styleFont) {
            case 0:
            case 1:
            case 2:
                typeface = CustomizedFont.getHeaderFont();
                break;
            case 3:
            case 4:
                typeface = CustomizedFont.getSubHeaderFont();
                break;
            case 5:
            case 6:
            case 7:
                typeface = CustomizedFont.getBodyMediumFont();
                break;
            case 11:
                typeface = CustomizedFont.getBodyBoldFont();
                break;
            default:
                typeface = CustomizedFont.getBodyFont();
                break;
        }
        return typeface;
    }

    /**
     * A null view is ignored, and a text size is applied only when it is positive. Example: style
     * 9 sets the regular body font at 14 sp, while code 20 sets the regular body font and keeps
     * the current size.
     */
    public static void setupFont(TextView textView, int styleFont) {
        if (null == textView) return;
        Typeface typeface = getTypeface(styleFont);

        int spSize = getTextSize(styleFont);
        textView.setTypeface(typeface);
        if (spSize > 0) {
            textView.setTextSize(spSize);
        }
    }

    /**
     * Sets only the regular body typeface and leaves the text size unchanged.
     */
    public static void setupFontForRest(TextView textView) {
        if (null == textView) return;

        Typeface typeface = CustomizedFont.getBodyFont();
        if (null != typeface) {
            textView.setTypeface(typeface);
        }
    }
}
