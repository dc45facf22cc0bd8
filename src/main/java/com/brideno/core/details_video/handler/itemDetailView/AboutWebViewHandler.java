/*
 * Shows a video's description in the about tab, either as HTML in a full-screen-capable web view
 * or as plain text inside a nested scroll view, choosing by whether a configured pattern finds a
 * match in the text. setupItemDetail fetches and prepares the web view through the base class and
 * then runs the private setup, and which of the two fields is left non-null records the chosen
 * mode. displayAboutTab, goBack, the lifecycle callbacks and isSegmentItemDetail branch on those
 * fields, so they act only once setup has picked a view. onDestroy clears both fields.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.brideno.core.LVADetailsViewWebClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.fullScreenWebview.VideoEnabledWebView;
import com.brideno.helper.Config;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Pattern;

public class AboutWebViewHandler extends ItemDetailsViewHandler {

    /**
     * Non-null only when the description went to the web view; pause, resume, back and saved-state
     * calls are forwarded to it.
     */
    private FullScreenWebViewHandler fullScreenWebViewHandler;
    /**
     * Holds the plain-text container, and is set to null in the empty and HTML paths so that
     * displayAboutTab and isSegmentItemDetail treat it as unused.
     */
    private NestedScrollView nestedScrollView;

    protected AboutWebViewHandler(View aboutLayout) {
        super(aboutLayout);
    }

    /**
     * Returns false when there is no video or the description is empty, with both views hidden;
     * otherwise returns true for either the HTML or the text path.
     */
    private boolean setUpItemDetailsView(View aboutLayout, Video video, VideoEnabledWebView webViewAbout) {
        if (video == null) {
            return false;
        }
        String text = video.getDescription();

        // Looked up again on every setup, so a value left from an earlier video is replaced before
        // any branch runs.
        nestedScrollView = aboutLayout.findViewById(R.id.nested_text_tab);

        // in case of no text
        if (TextUtils.isEmpty(text)) {
            if (webViewAbout != null) webViewAbout.setVisibility(View.GONE);
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }

            return false;
        }
        // check whether we need a WebView or a simple TextView
        Pattern pattern = Pattern.compile(Config.regexCheckWebViewContain());
        // find() searches anywhere in the text, so a single match sends the whole description to
        // the web view.
        if (pattern.matcher(text).find()) {
            // text contains html, set up WebView

            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.GONE);
                nestedScrollView = null;
            }

            if (webViewAbout != null) {
                webViewAbout.setVisibility(View.VISIBLE);

            }

            new LVADetailsViewWebClient().setActivity( LVATabUtilities.mainActivity);
            // The HTML is built with the body font path and size 14, and Linkify runs over the
            // spannable before toString() passes its text to the full-screen handler.
            SpannableString spannableString = EditContentHtmlSpannableString.finalHtml(text, FontHandler.getStringPathBody1(), 14);

            Linkify.addLinks( spannableString, Linkify.ALL);

            // Setting this field is what switches later tab, back and lifecycle calls into web
            // view mode.
            fullScreenWebViewHandler = new FullScreenWebViewHandler(webViewAbout, spannableString.toString());

            return true;
        } else {
            // text is plain, setup TextView
            webViewAbout.setVisibility(View.GONE);
            if (nestedScrollView != null) {
                nestedScrollView.setVisibility(View.VISIBLE);
                // The text, font style 8 and the normal text color go on the inner text_tab view;
                // if the scroll view or that view is missing, nothing is shown but the method
                // still returns true.
                TextView tvExpand = (TextView) nestedScrollView.findViewById(R.id.text_tab);
                if (tvExpand != null) {
                    tvExpand.setText(text);
                    FontHandler.setupFont(tvExpand, 8);
                    tvExpand.setTextColor(GetPropertiesApp.getTextNormal());
                }
            }
        }
        return true;
    }

    /**
     * With loadData true the chosen view is shown and with false it is hidden; with neither field
     * set nothing happens.
     */
    @Override
    public void displayAboutTab(boolean loadData) {
        if (fullScreenWebViewHandler != null) {
            //      If Fullscreen webview, show it
            if (loadData) {
                fullScreenWebViewHandler.showAboutTab();
            } else {
                //      If Fullscreen webview, hide it
                fullScreenWebViewHandler.hideAboutTab();
            }
        } else if (nestedScrollView != null) {
            //      if TextView, hide or show root layout
            nestedScrollView.setVisibility(loadData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null because this handler has no expandable description, and this class never calls
     * setupIvExpandButton.
     */
    @Override
    IExpandableView getDescriptionView(View aboutLayout) {
        return null;
    }

    /**
     * Lets the web view handle a back press; returns false in text mode or before setup.
     */
    @Override
    public boolean goBack() {
        if (fullScreenWebViewHandler != null) {
            return fullScreenWebViewHandler.goBack();
        } else return false;

    }

    @Override
    public void handleScroll(boolean isScrollable) {
    }

    /**
     * True when either field is set, and false once both are null, for example after onDestroy.
     */
    @Override
    public boolean isSegmentItemDetail() {
        return fullScreenWebViewHandler != null || nestedScrollView != null;
    }

    /**
     * The web view handler is released before it is dropped, while the scroll view reference is
     * only dropped.
     */
    @Override
    public void onDestroy() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }
        if (nestedScrollView != null) {
            nestedScrollView = null;
        }
    }

    /**
     * Pause, resume and state save or restore reach the web view handler only in web view mode; in
     * text mode they do nothing.
     */
    @Override
    public void onPause() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onPause();
        }
    }

    @Override
    public void onResume() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.restoreState(savedInstanceState);
        }
    }

    /**
     * The web view is found, configured and made visible before the private setup decides which
     * view to keep; itemDetailsView and listTabTitle are not used here.
     */
    @Override
    public void setupItemDetail(View aboutLayout, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        setUpItemDetailsView(aboutLayout, video, getAboutWebView(aboutLayout));
    }

}
