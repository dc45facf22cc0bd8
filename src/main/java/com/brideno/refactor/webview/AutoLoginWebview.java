/*
 * Signs the user into a site by filling its login form with stored credentials through javascript:
 * URLs. The WebView stays invisible behind a spinner until a page can be revealed. The client's
 * shouldOverrideUrlLoading records the routed URL in urlComingSoon and sends signed-out navigation
 * to the tab's LoginURL. onPageFinished then either injects credentials on the login page or calls
 * showWebview, with isLoggedIn and urlComingSoon as the state they share. A broadcast receiver
 * registered in setupView resets the session on sign-out or reloads the tab when signed in.
 */
package com.brideno.refactor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.facebook.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.LVAWebViewClient;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;

public class AutoLoginWebview extends LVAWebTab {
    private UnlockOrLockVideos notificationUnlockVideos;
    /**
     * Set once credentials are injected or a page is revealed while signed in, and cleared by the
     * receiver on sign-out; while false, onPageFinished looks for the login page.
     */
    boolean isLoggedIn = false;
    private ProgressBar progress;
    /**
     * Starts at construction time, so a broadcast within 2.5 seconds of creating this object is
     * ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();
    private static final long CLICK_TIME_INTERVAL = 2500;
    /**
     * Last URL routed by the client; it is never reset to null in this class, so once set, only a
     * finished page equal to it can reveal the WebView.
     */
    private String urlComingSoon;

    /**
     * Reads three form selectors from the tab's properties and runs three scripts in order: set
     * the username, set the password, click submit. A missing selector or a thrown exception falls
     * back to showWebview, and missing credentials reveal the page only when the login screen is
     * not shown.
     */
    private void fillEmailAndPassword(String defaultUrl, Tab tab) {
        if (mWebView == null)
            return;
        // Set before injecting so the page that loads after submit goes straight to showWebview
        // instead of being filled again.
        isLoggedIn = true;
        String userNameSelector = (String) tab.getProperties().get("WebTabAutoLoginUsernameFieldSelector");
        String passwordSelector = (String) tab.getProperties().get("WebTabAutoLoginPasswordFieldSelector");
        String submitSelector = (String) tab.getProperties().get("WebTabAutoLoginSubmitButtonFieldSelector");

        if (getContext() != null) {
            String authorisedId = SharedPreferences.getPassword(getContext());
            String authorisedEmail = Utilities.getCustomerEmail();

            if (!TextUtils.isEmpty(authorisedId) && !TextUtils.isEmpty(authorisedEmail)) {
                if (!TextUtils.isEmpty(userNameSelector) && !TextUtils.isEmpty(passwordSelector) &&
                        !TextUtils.isEmpty(submitSelector)) {
                    // Escape the email so it stays inside the single-quoted JavaScript string
                    String escapedEmail = authorisedEmail.replace("\\", "\\\\").replace("'", "\\'");

                    try {
                        mWebView.loadUrl("javascript:var x = document.querySelector('" +
                                userNameSelector + "').value = '" + escapedEmail + "'");
                        // The password is escaped for the script, and its % for the javascript: URL
                        // that the WebView percent-decodes, so the field receives the raw stored value.
                        mWebView.loadUrl("javascript:var x = document.querySelector('" +
                                passwordSelector + "').value = '" + authorisedId.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25") + "';");
                        mWebView.loadUrl("javascript:document.querySelector('" +
                                submitSelector + "').click();");
                    } catch (Exception ex) {
                        showWebview(defaultUrl);
                    }
                } else {
                    showWebview(defaultUrl);
                }
            } else if (!isShowLoginScreen()) {
                showWebview(defaultUrl);
            }
        } else {
            showWebview(defaultUrl);
        }
    }

    private void hideWebView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
    }

    /**
     * Throttles broadcasts: with the last accepted time at 10,000 ms, a call at 11,000 gives 1,000
     * < 2,500 and returns false without moving the mark; a call at 12,600 passes and stores
     * 12,600.
     */
    private boolean isRefreshValid() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentTime;
        return true;
    }

    @Override
    protected LVAWebViewClient getLvaWebViewClient() {
        return new AutoLoginWebViewClient();
    }

    @Override
    public boolean canBack() {
        // Back is allowed only when a previous history entry exists; with a LoginURL set, that
        // entry must not equal the login URL and the WebView must be visible.
        if (mWebView == null)
            return false;
        WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
        WebHistoryItem historyItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
        String historyUrl = historyItem != null ? historyItem.getUrl() : null;
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null)
            return false;
        String login_url = (String) tab.getProperties().get("LoginURL");
        if (login_url == null) {
            return historyUrl != null;
        }
        return historyUrl != null && !historyUrl.equals(login_url) && mWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * Also called by the receiver on sign-out, so the next login runs out of sight again.
     */
    private void setupFirstTime(View view) {
        progress = view.findViewById(R.id.progress_bar);
        hideWebView();
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        setupFirstTime(view);
        registerUnlockOrLockVideos();
    }

    private void showWebview(String url) {
        // Reveals only when the view is hidden and nothing has been routed yet, or when url is
        // exactly the routed URL; even then the user must be signed in.
        if ((mWebView != null && mWebView.getVisibility() == View.INVISIBLE && urlComingSoon == null)
                || url.equals(urlComingSoon)) {
            if (Utilities.userIsSignedIn()) {
                isLoggedIn = true;
                mWebView.setVisibility(View.VISIBLE);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (getView() != null) {
                    progressBar = getView().findViewById(com.brideno.core.R.id.determinateBar);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setProgress(int newProgress) {
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.setProgress(newProgress);
        }
    }

    @Override
    public void showProgressBar() {
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            super.showProgressBar();
        }
    }

    class AutoLoginWebViewClient extends LVAWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("AutoLoginWebView", "onPageFinished: " + url);
            // The finished URL only has to contain LoginURL, so a login page with extra query text
            // still counts; with no tab found nothing happens.
            if (!isLoggedIn) {
                Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
                if (tab != null) {
                    String login_url = (String) tab.getProperties().get("LoginURL");
                    if (login_url != null && url.contains(login_url)) {
                        fillEmailAndPassword(url, tab);
                    } else {
                        showWebview(url);
                    }
                }
            } else {
                showWebview(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            urlComingSoon = url;
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab != null && mWebView != null) {
                String login_url = (String) tab.getProperties().get("LoginURL");
                if (isLoggedIn || TextUtils.isEmpty(login_url) || url.equals(login_url)) {
                    if (isLoggedIn && mWebView.getVisibility() == View.INVISIBLE) {
                        mWebView.loadUrl(AutoLoginWebview.this.url);
                        urlComingSoon = AutoLoginWebview.this.url;
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    mWebView.loadUrl(login_url);
                    urlComingSoon = login_url;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null)
            notificationUnlockVideos = new UnlockOrLockVideos();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.AUTOLOGINWV");
        if (getContext() != null)
            getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        // Unregistering only happens while a context and WebView exist; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, which is caught and
        // logged.
        if (notificationUnlockVideos != null && getContext() != null && mWebView != null) {
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ex) {
                Log.d("AutoLoginWebView", "unregisterUnlockOrLockVideos: " + ex.toString());
            }
        }
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The throttle runs first, so a broadcast later dropped for lack of a view still moves
            // the time mark.
            if (!isRefreshValid())
                return;
            if (getView() == null)
                return;
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null || mWebView == null)
                return;
            String login_url = (String) tab.getProperties().get("LoginURL");
            // Signed out: cache, cookies and history are cleared, the WebView is hidden again, and
            // the login URL is loaded so login starts over.
            if (!Utilities.userIsSignedIn()) {
                mWebView.clearCache(true);
                isLoggedIn = false;
                CookieManager.getInstance().removeAllCookies(null);
                mWebView.clearHistory();
                setupFirstTime(getView());
                if (login_url != null) {
                    mWebView.loadUrl(login_url);
                    urlComingSoon = login_url;
                } else {
                    loadUrl(url);
                }
            } else {
                // getUrl can be null before any page loads.
                if (mWebView.getUrl() != null && mWebView.getUrl().equals(login_url) && isLoggedIn) {
                    // Signed in while still on the login page after an earlier injection: fill and
                    // submit again; any other page reloads the tab's url.
                    fillEmailAndPassword(login_url, tab);
                } else {
                    loadUrl(url);
                }
            }
        }
    }
}
