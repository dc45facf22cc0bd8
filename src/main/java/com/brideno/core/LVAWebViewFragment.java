/*
 * Builds a white RelativeLayout for one tab in onCreateView and fills it with a spinner and a
 * WebView, or hands a zoom.us link to an outside app, then lays a translucent lock overlay over it
 * through addOrRemoveLockedView. The tab numbers must be set before the view is created, because
 * onCreateView reads the tab properties from them into viewProperties, which the lock check and
 * the overlay's click handler read later. The WebView, its container and the overlay are shared
 * fields: onPause and onResume forward to the WebView, onResume reruns the lock check, and the
 * destroy callbacks release the WebView.
 */
package com.brideno.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that shows the website of a tab in a WebView. The tab numbers select the tab
 * properties, which give the URL to load unless one was set with setUrl. Zoom links are opened
 * in the browser instead, and locked tabs get an overlay while no VHX customer is signed in.
 */
public class LVAWebViewFragment extends LVAFragment {
    /**
     * Set true once onCreateView has configured a WebView and false in onDestroyView; while it is
     * false, getWebView returns null and loadUrl only logs.
     */
    private boolean mIsWebViewAvailable;  // Is the view loaded
    private WebView mWebView;             // Handles HTML
    private int tabNumber = -1;      // Main Tab number
    private int subTabNumber = -1;   // Sub Tab number
    private int subSubTabNumber = -1; // Sub Sub Tab number
    /**
     * Public, but replaced on every onCreateView from the tab numbers, so values put in from
     * outside before that are overwritten.
     */
    public Map<String, String> viewProperties = new HashMap<String, String>();
    /**
     * Takes precedence over the Website property, since onCreateView only reads that property
     * while this is still null; loadUrl also stores each URL it loads here, so a recreated view
     * reopens it.
     */
    private String mUrl = null;     // Url to open
    ProgressBar progressBar;
    private RelativeLayout webViewRL;
    /**
     * Non-null only while an overlay is attached to webViewRL.
     */
    private View lockedOverlay;

    public WebView getWebView() {
        return mIsWebViewAvailable ? mWebView : null;
    }

    public int getTabNumber() {
        return tabNumber;
    }

    public void setTabNumber(int tabIndex) {
        this.tabNumber = tabIndex;
    }

    public int getSubTabNumber() {
        return subTabNumber;
    }

    public void setSubTabNumber(int subTabIndex) {
        this.subTabNumber = subTabIndex;
    }

    public int getSubSubTabNumber() {
        return subSubTabNumber;
    }

    public void setSubSubTabNumber(int subSubTabIndex) {
        this.subSubTabNumber = subSubTabIndex;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Loads url and remembers it in mUrl only when a WebView is configured; otherwise the URL is
     * dropped, not stored for later.
     */
    public void loadUrl(String url) {
        if (mIsWebViewAvailable) {
            getWebView().loadUrl(mUrl = url);
        } else {
            Log.w("OLDLVAWebViewFragment", "WebView cannot be found. Check the view and fragment have been loaded.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("BRIDENO", "LVAWebViewFragment onCreateView " + LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));
        // Read first so that the URL default, the zoom check and the lock check below all see this
        // tab's properties.
        viewProperties = LVATabUtilities.getTabProperties(this.tabNumber, this.subTabNumber, this.subSubTabNumber);
        // A WebView left from an earlier view of this fragment is released before a new one
        // replaces it.
        if (mWebView != null) {
            mWebView.destroy();
        }

        if ( mUrl == null ) mUrl = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");

        mWebView = new WebView(LVATabUtilities.context);
        webViewRL = new RelativeLayout(LVATabUtilities.context);

        webViewRL.setId(this.getId());

        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewRL.setLayoutParams(rlParams);
        webViewRL.setBackgroundColor(Color.WHITE);


        progressBar = new ProgressBar(LVATabUtilities.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.white_indeterminate_loading_icon));
        progressBar.setId(999999993);
        // Bottom padding of the tab bar height lifts the centered spinner clear of the tab bar.
        progressBar.setPadding(0,0,0,LVATabUtilities.getTabBarHeight());

        mWebView = new WebView(LVATabUtilities.context);

        // Enable Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // enable zoom by the + / - buttons
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Together with the wide viewport, this scales a wide page down so its full width fits the
        // screen at first.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        final LVAWebViewClient client = new LVAWebViewClient();
        mWebView.setWebViewClient(client);
        // Marked available before any load, so getWebView and loadUrl work from here on.
        mIsWebViewAvailable = true;

        if (LVATabUtilities.isConnected()) {
            mWebView.loadUrl(mUrl);
        } else {
            // Wait for a connection, then load the url on the UI thread
            new Thread() {
                public void run() {
                    // Polls once per second and has no other exit, so the thread runs until a
                    // connection is reported.
                    while (!LVATabUtilities.isConnected()) {
                        Log.d("BRIDENO", "LVAWebViewFragment - Still not connected to the internet!");
                        try {
                            sleep(1000);
                        } catch (Exception e1) {
                            Log.d("BRIDENO", "LVAWebViewFragment ERROR", e1);
                        }
                    }

                    //Stuff that updates the UI

                    Log.d("BRIDENO", "LVAWebViewFragment - Connected!");

                    try {
                        // post queues the load on the UI thread, because WebView calls must not
                        // run on this worker thread; mUrl is read when the Runnable runs, not when
                        // it is posted.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(mUrl);
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }.start();
        }

        SharedPreferences prefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);
        // A missing customer ID reads as this placeholder string, which the checks below treat as
        // no signed-in customer.
        String vhxCustomerID = prefs.getString("VHXCustomerID", "No VHX Customer ID");
        // Three cases on the Website property: a locked zoom.us link with no customer leaves only
        // the empty container for the overlay, a zoom.us link that is unlocked or has a customer
        // opens outside the app, and anything else shows the spinner and WebView. Example: Website
        // containing zoom.us, Locked YES and no VHXCustomerID gives the first case.
        if ( LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us") && (viewProperties.get("Locked") != null && viewProperties.get("Locked").equals("YES")) && vhxCustomerID.equals("No VHX Customer ID") ) {
            Log.d("BRIDENO", "Zoom but the screen is locked!");
        } else if ( LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "").contains("zoom.us") ) {

            Log.d("BRIDENO", "Zoom but the screen is unlocked!");

            // This local shadows the field, so the external link always uses the Website property
            // even when setUrl chose another URL.
            String mUrl = LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, "");

            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(mUrl));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when LVATabUtilities.context is
            // not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Chrome is tried first; when it is missing, the ActivityNotFoundException leads to
            // the same intent with no package, so any app that views links can take it.
            intent.setPackage("com.android.chrome");
            try {
                LVATabUtilities.context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                intent.setPackage(null);
                // With no app able to view the link at all, nothing is opened and the tab
                // stays on the white layout.
                try {
                    LVATabUtilities.context.startActivity(intent);
                } catch (ActivityNotFoundException ex2) {
                    Log.d("BRIDENO", "LVAWebViewFragment - no app can view the link", ex2);
                }
            }
        } else {

            Log.d("BRIDENO", "NORMAL PROCEDURE!");

            // Adding order sets the drawing order: the WebView, added second, is drawn over the
            // spinner.
            webViewRL.addView(progressBar);
            webViewRL.addView(mWebView);
        }

        // Runs in all three cases, so a locked zoom tab still gets the overlay over its empty
        // container.
        addOrRemoveLockedView();

        return webViewRL;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so getWebView and loadUrl stop using the WebView being destroyed; the
        // field keeps the instance until onDestroy or the next onCreateView.
        mIsWebViewAvailable = false;
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the later null checks skip the destroyed instance.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        if (mWebView != null) {
            // Forwarded so the page stops extra processing while the fragment is paused.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {


        super.onResume();

        if (mWebView != null) {
            mWebView.onResume();
        }

        // Rerun on every resume because the stored VHX customer ID may have been saved or cleared
        // while the fragment was paused.
        addOrRemoveLockedView();


    }

    /**
     * Adds or removes the overlay from the Locked property and the stored VHX customer ID; it
     * needs webViewRL, so it only works after onCreateView has built it, and any exception,
     * including one from a null container, is caught and logged.
     */
    public void addOrRemoveLockedView() {
        Log.d("BRIDENO", "addOrRemoveLockedView " + LVATabUtilities.getPropertyTabAppDefault("Website", viewProperties, ""));


        try {
            SharedPreferences prefs = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), 0);
            String vhxCustomerID = prefs.getString("VHXCustomerID", "No VHX Customer ID");

            Log.d("BRIDENO", "vhxCustomerID - " + vhxCustomerID);
            Log.d("BRIDENO", "viewProperties.get(\"Locked\") - " + viewProperties.get("Locked"));

            // The overlay shows only when Locked is exactly YES and no customer ID is stored;
            // Locked in lower case, or any saved ID, leaves the tab open.
            if ( viewProperties.get("Locked") != null && viewProperties.get("Locked").equals("YES") && vhxCustomerID.equals("No VHX Customer ID") ) {

                Log.d("BRIDENO", "Locked overlay should be displayed!");

                // The old overlay is removed before a new one is made, so repeated resumes never
                // stack overlays.
                if ( lockedOverlay != null ) {
                    webViewRL.removeView(lockedOverlay);
                }

                lockedOverlay = new View(LVATabUtilities.context);
                lockedOverlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
                lockedOverlay.setBackgroundColor(Color.DKGRAY);
                // Alpha 128 of 255 makes the dark gray about half transparent, so the page stays
                // visible underneath.
                lockedOverlay.getBackground().setAlpha(128);


                // Setting a click listener makes the overlay clickable, so it takes the taps that
                // would otherwise reach the WebView beneath.
                lockedOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("BRIDENO", "Lock screen clicked");

                        final int joinButtonColor = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonHEX", viewProperties, "#999999"));
                        final int joinButtonLabelColor = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewButtonTextHEX", viewProperties, "#FFFFFF"));
                        final int signInButtonLabelColor = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelHEX", viewProperties, "#FFFFFF"));
                        final int signInLabelColor = Color.parseColor(LVATabUtilities.getPropertyTabAppDefault("VHXViewLabelTextHEX", viewProperties, "#1E1E1E"));

                    }
                });

                // Added last, so it lies above the spinner and the WebView.
                webViewRL.addView(lockedOverlay);

            } else {

                Log.d("BRIDENO", "Locked overlay should NOT be displayed.");

                if ( lockedOverlay != null ) {
                    webViewRL.removeView(lockedOverlay);
                    lockedOverlay = null;
                }
            }
        } catch (Exception e) {
            Log.d("BRIDENO", "LVAWebViewFragment addOrRemoveLockedView ERROR");
            e.printStackTrace();
        }

    }


}
