/*
 * Adds nothing to WebView: its three constructors only pass their arguments on, so the type can be
 * declared in layouts and recognised where full-screen video is set up.
 */
package com.brideno.fullScreenWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view whose HTML5 videos can go full screen: FullScreenWebViewHandler gives it a
 * VideoEnabledWebChromeClient, which moves the video into its own screen.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
