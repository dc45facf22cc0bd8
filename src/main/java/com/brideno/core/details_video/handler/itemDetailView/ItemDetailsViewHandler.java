/*
 * Base for the three description handlers: a static factory picks the subclass from the
 * ItemDetailsDesign app property and whether the description matches the HTML pattern, and each
 * subclass implements tab display, back handling and lifecycle hooks. Shared helpers find and
 * style the description views by id and apply one set of WebView settings. The expand button logic
 * keeps the expandable view and its icon in fields, with getDescriptionView supplied by the
 * subclass, so updateStatusIvExpand does nothing until setupIvExpandButton has run.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.ExpandableWebView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;
import com.brideno.fullScreenWebview.VideoEnabledWebViewExtendNestedScrollView;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.List;
import java.util.regex.Pattern;

public abstract class ItemDetailsViewHandler {

    /**
     * Set by setupIvExpandButton from getDescriptionView; while it is null the button toggles
     * nothing.
     */
    private IExpandableView iExpandableView;
    /**
     * Expand icon found in the layout, whose image follows the expanded state.
     */
    private ImageView ivExpand;

    /**
     * The layout argument is not kept; subclasses look views up again in later calls.
     */
    ItemDetailsViewHandler(View aboutLayout) {
    }


    /**
     * Only the two dropdown designs use the HTML match, taking HTMLTextHandler on a match and
     * PlainTextHandler otherwise. Segment designs and any other value get AboutWebViewHandler,
     * which runs its own HTML check during setup.
     */
    public static ItemDetailsViewHandler instance(View aboutLayout, String text) {

        String config = LVATabUtilities.getAppProperty("ItemDetailsDesign");
        Pattern pattern = Pattern.compile(Config.regexCheckWebViewContain());
        boolean isHTML = pattern.matcher(text).find();

        if (config.equals("ButtonsBelowPlayerDropdown") || config.equals("ButtonsOnPlayerDropdown")) {
            if (isHTML) {
                return new HTMLTextHandler(aboutLayout);
            } else {
                return new PlainTextHandler(aboutLayout);
            }
        } else if (config.equals("ButtonsOnPlayerSegment") || config.equals("ButtonsBelowPlayerSegment")) {
            if (isHTML) {
                return new AboutWebViewHandler(aboutLayout);
            } else {
                return new AboutWebViewHandler(aboutLayout);
            }
        } else {
            return new AboutWebViewHandler(aboutLayout);
        }
    }

    public abstract void displayAboutTab(boolean loadData);

    /**
     * Applies the description background, the shared settings and visibility to web_about_tab;
     * returns null when the layout lacks that view.
     */
    VideoEnabledWebViewExtendNestedScrollView getAboutWebView(View aboutLayout) {
        VideoEnabledWebViewExtendNestedScrollView webView = aboutLayout.findViewById(R.id.web_about_tab);
        if (webView != null) {
            webView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(webView);
            webView.setVisibility(View.VISIBLE);
        }
        return webView;
    }

    /**
     * Makes the text view visible with font style 8 and the normal text color; returns null if the
     * layout has no such view.
     */
    ExpandableTextView getDescriptionTextView(View aboutLayout) {
        ExpandableTextView tvExpand = (ExpandableTextView) aboutLayout.findViewById(R.id.tvExpandDescription);
        if (tvExpand != null) {
            tvExpand.setVisibility(View.VISIBLE);
            FontHandler.setupFont(tvExpand, 8);
            tvExpand.setTextColor(GetPropertiesApp.getTextNormal());
        }
        return tvExpand;
    }

    abstract IExpandableView getDescriptionView(View aboutLayout);

    /**
     * Same preparation as getAboutWebView but for description_webview, plus a default font size of
     * 16.
     */
    ExpandableWebView getDescriptionWebView(View aboutLayout) {
        ExpandableWebView webView = aboutLayout.findViewById(R.id.description_webview);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.setBackgroundColor(GetPropertiesApp.getBackgroundDescription());
            setupWebView(webView);
            webView.getSettings().setDefaultFontSize(16);
        }

        return webView;
    }

    public abstract boolean goBack();

    public abstract void handleScroll(boolean isScrollable);

    public abstract boolean isSegmentItemDetail();

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onViewStateRestored(@Nullable Bundle savedInstanceState);

    /**
     * Falls back to the subtitle when the description is empty or the literal string "null".
     * Example: description "null" and subtitle "Episode 2" shows "Episode 2"; if both are empty
     * the view is hidden and false is returned. Shown text is trimmed and linkified before the
     * expand button is set up.
     */
    boolean setUpItemDetailsView(View aboutLayout, Video currentlyPlayingVideo, ExpandableTextView tvExpand, boolean isExpand) {
        String text;
        if (TextUtils.isEmpty(currentlyPlayingVideo.getDescription()) || currentlyPlayingVideo.getDescription().equals("null")) {
            text = currentlyPlayingVideo.getSubtitle();
        } else {
            text = currentlyPlayingVideo.getDescription();
        }

        if (TextUtils.isEmpty(text)) {
            tvExpand.setVisibility(View.GONE);
            return false;
        } else {
            tvExpand.setText(text.trim());
            Linkify.addLinks(tvExpand, Linkify.ALL);
            setupIvExpandButton(aboutLayout, isExpand);
            Log.d("BRIDENO", "Showing description - " + text);

            return true;
        }
    }

    /**
     * JavaScript and DOM storage are on; file access is allowed, but file URLs may not read other
     * files or other origins. The cache, including disk files, is cleared on every setup.
     */
    private void setupWebView(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.clearCache(true);
    }

    public abstract void setupItemDetail(View aboutLayout, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle);

    /**
     * Shows and tints the icon, then asks the subclass for the view to control.
     */
    protected void setupIvExpandButton(View aboutLayout, boolean isExpand) {

        ivExpand = aboutLayout.findViewById(R.id.ivExpand);
        if (ivExpand == null) {
            return;
        }
        CustomizedAppProperty.setIconExpand(ivExpand, isExpand);
        ivExpand.setVisibility(View.VISIBLE);
        ivExpand.setColorFilter(GetPropertiesApp.getColorText());

        iExpandableView = getDescriptionView(aboutLayout);

        iExpandableView.setExpand(isExpand);
        // setExpand stores the opposite state, and updateStatusIvExpand flips it, so the icon and
        // view end up in the state isExpand asks for.
        updateStatusIvExpand();

        // When the subclass has no expandable view the icon is hidden again and no click listener
        // is set.
        if (iExpandableView == null) {
            ivExpand.setVisibility(View.GONE);
            return;
        }
        iExpandableView.setToggleButton(ivExpand);
        // Each tap flips both the view and the icon through updateStatusIvExpand.
        ivExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iExpandableView == null) {
                    return;
                }
                updateStatusIvExpand();
            }
        });
    }

    /**
     * An expanded view collapses and gets the collapsed icon; otherwise it expands and gets the
     * expanded icon.
     */
    public void updateStatusIvExpand() {
        if (iExpandableView == null) {
            return;
        }
        if (iExpandableView.isExpanded()) {
            iExpandableView.collapse();
            CustomizedAppProperty.setIconExpand(ivExpand, false);
        } else {
            iExpandableView.expand();
            CustomizedAppProperty.setIconExpand(ivExpand, true);
        }
    }
}
