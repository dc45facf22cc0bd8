package com.brideno.fullScreenWebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Moves HTML5 full-screen video into FullScreenWebViewFragment and closes it when the page leaves
 * full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    @Override
    public void onHideCustomView() {
        // Goes back only when the video screen is open, so leaving full screen never pops an
        // unrelated screen.
        if (FullScreenNavigator.findFragmentByTag("VideoWebviewFragment") != null) FullScreenNavigator.back();
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored; the full-screen fragment handles rotation itself.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only FrameLayout views are shown; any other view is dropped and the callback is never
        // invoked. A shown view's screen calls it when it closes.
        if (view instanceof FrameLayout) {
            FullScreenWebViewFragment f = FullScreenWebViewFragment.newInstance();
            f.setView(view);
            f.setCallback(callback);
            FullScreenNavigator.open(f, "VideoWebviewFragment");
        }
    }
}
