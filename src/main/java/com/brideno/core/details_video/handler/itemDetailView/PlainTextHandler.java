/*
 * Shows a plain description, or the subtitle as a fallback, in an expandable text view for the
 * dropdown designs, using the base class's setup and expand button. It has no web view, so back
 * navigation and lifecycle callbacks do nothing.
 */
package com.brideno.core.details_video.handler.itemDetailView;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.annotation.Nullable;

import com.brideno.core.Video;
import com.brideno.core.details_video.views.ExpandableTextView;
import com.brideno.core.details_video.views.IExpandableView;
import com.brideno.core.details_video.views.LVATabLayoutDetailVideoState;

import java.util.List;

public class PlainTextHandler extends ItemDetailsViewHandler {
    /**
     * Set in setupItemDetail and reused by getDescriptionView, so the expand button acts on the
     * same view.
     */
    private ExpandableTextView textView;

    protected PlainTextHandler(View aboutLayout) {
        super(aboutLayout);
    }

    @Override
    public void displayAboutTab(boolean loadData) {

    }

    @Override
    IExpandableView getDescriptionView(View aboutLayout) {
        if (textView == null) {
            textView = getDescriptionTextView(aboutLayout);
        }
        return textView;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    /**
     * A ScrollingMovementMethod lets the text scroll within its own bounds, and null removes it;
     * nothing happens before setup.
     */
    @Override
    public void handleScroll(boolean isScrollable) {
        if (textView == null) return;
        if (isScrollable) {
            textView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            textView.setMovementMethod(null);
        }
    }

    @Override
    public boolean isSegmentItemDetail() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void setupItemDetail(View aboutLayout, Video video, String itemDetailsView, List<LVATabLayoutDetailVideoState> listTabTitle) {
        // The text view is fetched here, so the base class's getDescriptionView call finds it
        // already cached.
        textView = getDescriptionTextView(aboutLayout);
        // isExpand is true only when listTabTitle is non-null and empty.
        setUpItemDetailsView(aboutLayout, video, textView, listTabTitle != null && listTabTitle.size() == 0);
    }
}
