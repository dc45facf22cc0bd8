/*
 * Builds the page by string concatenation; the description is placed in the body unchanged.
 */
package com.brideno.helper;

import android.text.SpannableString;

/**
 * Wraps an HTML description into a page for a WebView, in the app's font (a file in the assets
 * fonts folder) at the given size in px.
 */
public class EditContentHtmlSpannableString {
    public static SpannableString finalHtml(String html, String fontPath, int size) {
        return new SpannableString("<html><head><style>"
                + "@font-face{font-family:AppFont;src:url(\"file:///android_asset/fonts/" + fontPath + "\");}"
                + "body{font-family:AppFont;font-size:" + size + "px;}</style></head><body>" + html + "</body></html>");
    }
}
