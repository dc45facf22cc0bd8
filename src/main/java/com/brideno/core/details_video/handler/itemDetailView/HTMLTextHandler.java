/*
 * Renders a description as HTML in an expandable web view with an expand/collapse button; the base
 * factory picks it for the dropdown designs when the text matches the HTML pattern.
 * setupItemDetail looks up and configures the description web view, stores it in webView, and
 * passes whether the tab title list is empty as the starting expand state. The private setup wraps
 * the view in a FullScreenWebViewHandler and then wires the button through the base class, which
 * calls back into getDescriptionView. Back, pause, resume and state calls go to that handler when
 * it exists.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.Nullable;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.FullScreenWebViewHandler;
import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class HTMLTextHandler extends ItemDetailsViewHandler {

    /**
     * Cached description view, so the base class's expand button drives the same view that
     * setupItemDetail prepared.
     */
    private ExpandableWebView webView;
    private FullScreenWebViewHandler fullScreenWebViewHandler;

    HTMLTextHandler(View aboutLayout) {
        super(aboutLayout);
    }

    /**
     * For an empty description it hides the view, clears both fields and returns false, so later
     * back and lifecycle calls do nothing.
     */
    private boolean setUpItemDetailsView(View aboutLayout, Video video, ExpandableWebView webViewAbout, boolean isExpand) {
        String text = video.getDescription();
        if (text.equals("")) {
            webViewAbout.setVisibility(View.GONE);
            webView = null;
            fullScreenWebViewHandler = null;
            return false;
        }
        // Same HTML build as the about tab: body font path, size 14, and Linkify on the spannable
        // before its string form goes to the full-screen handler.
        SpannableString spannableString = EditContentHtmlSpannableString.finalHtml(text, FontHandler.getStringPathBody1(), 14);
        Linkify.addLinks(spannableString, Linkify.ALL);
        fullScreenWebViewHandler = new FullScreenWebViewHandler(webViewAbout, spannableString.toString());

        // Runs after the handler exists; the base class then calls getDescriptionView, which
        // returns the webView cached in setupItemDetail.
        setupIvExpandButton(aboutLayout, isExpand);

        return true;
    }

    @Override
    public void displayAboutTab(boolean loadData) {

    }

    @Override
    IExpandableView getDescriptionView(View aboutLayout) {
        if (webView == null) {
            webView = getDescriptionWebView(aboutLayout);
        }
        return webView;
    }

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
     * Always false, unlike AboutWebViewHandler, which returns true once it has chosen a view.
     */
    @Override
    public boolean isSegmentItemDetail() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (fullScreenWebViewHandler != null) {
            fullScreenWebViewHandler.onDestroy();
            fullScreenWebViewHandler = null;
        }
    }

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

    @Override
    public void setupItemDetail(View aboutLayout, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        // Example: an empty listTabTitle gives isExpand true, while null or a list with entries
        // gives false, so the description starts collapsed.
        webView = getDescriptionWebView(aboutLayout);
        setUpItemDetailsView(aboutLayout, video, webView, listTabTitle != null && listTabTitle.size() == 0);
    }
}
