/*
 * Applies app-wide styling from appProperties to single widgets. Buttons take the "HighlightHEX"
 * colour, the toolbar title takes "NavBarTitleHEX" and the custom font, and a WebView gets a theme
 * background before loading. Colours are stored as hex strings without "#", which is added here;
 * each entry must be a valid colour or Color.parseColor throws IllegalArgumentException.
 */
package com.brideno.helper;

import static com.brideno.core.LVATabUtilities.appProperties;
import static com.brideno.core.LVATabUtilities.dpToPx;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;

public class SetupViewApp {
    public static void setupBottomButton(Button bottomButton, boolean ishighlight) {
        // The unhighlighted style is an outline: highlight-coloured text and a 2px border over a
        // transparent fill. The highlighted branch instead fills the shape with that colour and
        // uses white text. Both use a 10px corner radius, because GradientDrawable takes pixels,
        // not dp.
        if (!ishighlight) {
            int color2 = Color.parseColor("#" + (String) appProperties.get("HighlightHEX"));
            bottomButton.setTextColor(color2);

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(2, color2);
            gd.setColor(Color.TRANSPARENT);
            gd.setCornerRadius(10);
            bottomButton.setBackground(gd);
        } else {
            // Setup primary Color of app
            int color = Color.parseColor("#" + (String) appProperties.get("HighlightHEX"));
            bottomButton.setTextColor(Color.WHITE);

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(color);
            gd.setStroke(2, color);
            gd.setCornerRadius(10);
            bottomButton.setBackground(gd);
        }
    }

    public static void setupTitleToolbar(TextView appName) {
        appName.setMaxLines(2);
        appName.setEllipsize(TextUtils.TruncateAt.END);
        // The padding is equal on both sides, so Gravity.CENTER still centres the text within the
        // narrower area.
        appName.setPadding(dpToPx(50), 0, dpToPx(50), 0);
        // The tag lets other code find this view with findViewWithTag("AppTitle").
        appName.setTag("AppTitle");
        appName.setTextColor(Color.parseColor("#" + (String) appProperties.get("NavBarTitleHEX")));
        appName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        appName.setTypeface(LVATabUtilities.getCustomFont1());
        appName.setGravity(Gravity.CENTER);
    }

    public static void setupWebView(WebView webviewDescription, String currentUrl) {
        Log.d("SetupViewApp", "setupWebView: url" + currentUrl);
        // GetPropertiesApp.isDark picks a black or white background. It is set before loadUrl, so
        // the view already matches the theme while the page loads.
        int webViewBackgroundColor = GetPropertiesApp.isDark ? Color.BLACK : Color.WHITE;
        // JavaScript is enabled before loadUrl so that scripts on the first page run.
        webviewDescription.getSettings().setJavaScriptEnabled(true);
        webviewDescription.setBackgroundColor(webViewBackgroundColor);
        webviewDescription.loadUrl(currentUrl);
    }

}
