/*
 * Wraps a VideoEnabledWebView that shows given HTML. The constructor installs a
 * VideoEnabledWebChromeClient, which handles full-screen video, and a WebViewClient that sends
 * links to a separate details page, then loads the HTML. The other methods pass back navigation,
 * pause, resume, saved state and visibility on to the web view. Once onDestroy has destroyed the
 * view and cleared it, all of them do nothing, and goBack returns false.
 */
package com.brideno.fullScreenWebview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVAWebViewClient;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class FullScreenWebViewHandler {

    private VideoEnabledWebView     webView;
    private VideoEnabledWebChromeClient webChromeClient;

    public FullScreenWebViewHandler (VideoEnabledWebView      view,
                                     String                   html) {
        webView = view;
        onCreateView(html);
    }

    /**
     * Returns true only when the page had history to go back to; any error counts as no history
     * and returns false.
     */
    public boolean goBack() {
        if (webView != null) {
            try {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            } catch (Throwable t) {
            }
        }
        return false;
    }

    public void hideAboutTab() {
        if (webView != null) webView.setVisibility(View.GONE);
    }

    public void onCreateView(String html) {

        webChromeClient = new VideoEnabledWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient (new InsideWebViewClient());
        // 2 is WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE.
        webView.getSettings().setMixedContentMode(2);
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, html,  "text/html", "utf-8", null);
    }

    public void onDestroy() {
        if (webView != null) {
            // Cleared after destroy so later lifecycle calls skip the destroyed view.
            webView.destroy();
            webView = null;
        }
    }

    public void onPause() {
        if (webView != null) webView.onPause();
    }

    public void onResume() {
        if (webView != null) webView.onResume();
    }

    public void restoreState(Bundle bundle) {
        if (webView != null) webView.restoreState(bundle);
    }

    public void saveState(Bundle bundle) {
        if (webView != null) webView.saveState(bundle);
    }

    public void showAboutTab() {

        if (webView != null) webView.setVisibility(View.VISIBLE);
    }

    private class InsideWebViewClient extends LVAWebViewClient {

        // Links not handled by the base client open in a separate details page
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!super.shouldOverrideUrlLoading(view, url))
                FullScreenNavigator.open(LVADetailsWebViewFragment.newInstance(url));

            // Returns true in every case, so the web view itself never navigates to a clicked
            // link.
            return true;
        }
    }
}
