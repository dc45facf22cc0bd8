/*
 * Reuses LVAWebTab with a tab id argument, dropping the toolbar and turning on nested scrolling.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.View;

import com.brideno.refactor.webview.LVAWebTab;

/**
 * A web tab shown as a page of a sub-navigation tab: no toolbar of its own, and the page scrolls
 * together with the screen around it.
 */
public class WebViewInsideNestedScrollView extends LVAWebTab {

    public static WebViewInsideNestedScrollView newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        WebViewInsideNestedScrollView fragment = new WebViewInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean beShouldDisplayToolbar() {
        return false;
    }

    @Override
    protected void setupView(View view) {
        // The parent creates mWebView, so this must run after super.
        super.setupView(view);
        // Lets the web page hand its scroll to a nesting parent so both move as one.
        mWebView.setNestedScrollingEnabled(true);
    }
}
