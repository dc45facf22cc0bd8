/*
 * Loads a Typeface from the app assets under the fonts folder, using the main activity's
 * AssetManager, so LVATabUtilities.mainActivity must be set first. The custom font name is tried
 * first, then the default name. Any failure on the default path ends in Typeface.SANS_SERIF, so
 * getTypeface returns a usable typeface even when both lookups fail.
 */
package com.brideno.refactor.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

class GettingFont {
    private static String formatFontName = "fonts/%s";

    /**
     * Example: "Roboto-Medium.ttf" becomes "fonts/Roboto-Medium.ttf".
     */
    private static String getPathFont(String nameFont) {
        return String.format(formatFontName, nameFont);
    }

    static Typeface getTypeface(FontStyle styleFont) {
        try {
            return getTypefaceHandler(styleFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.SANS_SERIF;
    }

    private static Typeface getTypefaceFromAsset(String nameFont) throws Exception {
        AssetManager assetManager = LVATabUtilities.mainActivity.getResources().getAssets();
        Typeface typeface = Typeface.createFromAsset(assetManager, nameFont);
        return typeface;
    }

    /**
     * A custom font that fails to load is only logged, and control falls through to the default
     * name. Only a failure at that second step reaches the caller.
     */
    private static Typeface getTypefaceHandler(FontStyle styleFont) throws Exception {
        String nameFont = GettingCustomNameFontFromAPI.getNameFontApi(styleFont);
        if (!TextUtils.isEmpty(nameFont) && null != nameFont) {
            try {
                String path = getPathFont(nameFont);
                return getTypefaceFromAsset(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nameFont = GettingDefaultNameFontApp.getNameFont(styleFont);
        String path = getPathFont(nameFont);
        return getTypefaceFromAsset(path);
    }
}
