/*
 * Variant of IconGroupHandler that pins the icon group to the player thumbnail and shows the icons
 * without labels.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The icon group placed on the player thumbnail from the start, with its labels hidden.
 */
public class IconGroupOnTheTopHandler extends IconGroupHandler {

    public IconGroupOnTheTopHandler(LayoutInflater inflater, ViewGroup container, View root) {
        super(inflater, container, root);
    }

    @Override
    protected void initGroupView(LayoutInflater inflater, ViewGroup container, View root) {
        // The parent builds iconGroupView and finds both containers first; only then can the group
        // be moved.
        super.initGroupView(inflater, container, root);
        if (contentIconGroupAtTabLayout != null) {
            // Emptying the tab-layout container keeps the group from appearing in two places.
            contentIconGroupAtTabLayout.removeAllViews();
        }
        if (contentIconGroupAtThumbnail != null) {
            contentIconGroupAtThumbnail.setVisibility(View.VISIBLE);
            contentIconGroupAtThumbnail.addView(iconGroupView);
        }
    }

    @Override
    protected void initTextView(View view) {
        super.initTextView(view);
        // Runs after the parent sets up the labels, so they start hidden.
        hideText();
    }

    /**
     * The group stays on the player in portrait too.
     */
    @Override
    public void moveIconGroupViewToTabLayout() {
    }
}
