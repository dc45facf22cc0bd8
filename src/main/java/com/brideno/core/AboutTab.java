/*
 * Shows a tab's HTML description in LVAWebTab's web view, after EditContentHtmlSpannableString
 * wraps it in the body font at size 14. Subclasses share withTab, which puts the tab id into the
 * arguments and returns the subclass's own type.
 */
package com.brideno.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.helper.EditContentHtmlSpannableString;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.webview.LVAWebTab;

/**
 * An "About" tab: the tab's description, HTML in the app's body font, under the tab's toolbar.
 */
public class AboutTab extends LVAWebTab {

    public static AboutTab newInstance(String tabId) {
        return withTab(new AboutTab(), tabId);
    }

    /**
     * Generic so that subclass factories get their own type back, as AboutFragment does from new
     * AboutFragment().
     */
    protected static <T extends AboutTab> T withTab(T fragment, String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupView(View view) {
        super.setupView(view);
        Tab tab = getTab();
        String description = tab != null ? tab.getDescription() : null;
        // With no tab or an empty description nothing is loaded, and the web view stays as
        // super.setupView left it.
        if (!TextUtils.isEmpty(description)) {
            String html = EditContentHtmlSpannableString.finalHtml(description, FontHandler.getStringPathBody1(), 14).toString();
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
