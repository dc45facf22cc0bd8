/*
 * Builds the screen from either an address passed in arguments or the tab's Website property.
 * newInstance chooses the plain class or AutoLoginWebview by reading the global tab map.
 * onCreateView resolves the address, wires the WebView and progress bar in setupView, then loads.
 * The Chrome client's progress callbacks drive setProgress, and onBackPressed walks the WebView
 * history before giving back control.
 */
package com.brideno.refactor.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * A web tab: the tab's Website page in a WebView under the tab's toolbar, with a bar showing the
 * load progress. Back goes back in the page's history first. A tab with a LoginURL signs in to its
 * site by itself (AutoLoginWebview).
 */
public class LVAWebTab extends BaseToolbarFragment {
    /**
     * Set in setupView; null before onCreateView, which canBack guards against.
     */
    protected WebView mWebView;
    /**
     * Address last resolved or loaded through loadUrl.
     */
    protected String url;
    protected ProgressBar progressBar;

    public static LVAWebTab newInstance(String tabId) {
        // Reads the global tab map at creation. A missing tab or an empty LoginURL gives a plain
        // web tab.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        LVAWebTab fragment = tab != null && !TextUtils.isEmpty(tab.getProperties().get("LoginURL"))
                ? new AutoLoginWebview() : new LVAWebTab();
        Bundle args = new Bundle();
        // The tab id travels in arguments, so a recreated fragment finds its tab again.
        args.putString("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Subclasses override this to supply their own client; setupView installs whatever it returns.
     */
    protected LVAWebViewClient getLvaWebViewClient() {
        return new LVAWebViewClient();
    }

    /** The page has an earlier page to go back to. */
    public boolean canBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        // true tells the caller the press was used here; false leaves back to the caller.
        if (canBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowLoginScreen() {
        // The login screen is shown only to signed-out users of a tab locked until sign-in.
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_tab, container, false);
        // An address given to the screen wins over the tab's Website property.
        url = getArguments() != null ? getArguments().getString("url") : null;
        if (url == null) {
            Tab tab = getTab();
            // With no tab, url stays null and nothing is loaded below.
            url = tab != null ? tab.getProperties().get("Website") : null;
        }
        // Must run before loadUrl, which needs mWebView.
        setupView(view);
        // A null or empty address leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        return view;
    }

    protected void setupView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.determinateBar);
        // Scripts and DOM storage are turned on for every page this tab loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(getLvaWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress arrives from 0 to 100 on each page load.
                setProgress(newProgress);
            }
        });
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // Example: 40 shows the bar at 40%, and 100 hides it, so the bar disappears at the end of
        // each load.
        if (newProgress < 100) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        // Keeps url in step with what the WebView was last told to load.
        this.url = url;
        mWebView.loadUrl(url);
    }
}
