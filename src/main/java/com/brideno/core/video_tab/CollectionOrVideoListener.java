/*
 * Callbacks that the item adapters of a tab list make into their host screen, which decides how
 * each row, lock symbol and carousel page behaves and what happens when an item has no video.
 */
package com.brideno.core.video_tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.Feature;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;

/**
 * What a list of tab items asks of its screen: wire up an item's row, a Pivotshare carousel page,
 * and hear that the videos of an item are not loaded yet.
 */
public interface CollectionOrVideoListener {
    void setUpTabItem(TabItem item, ViewGroup mainRL, View symbolLock);

    /**
     * Differs from the three-view form by also handing over the thumbnail symbol container and the
     * running-time label, for row layouts that show them.
     */
    void setUpTabItem(TabItem item, ViewGroup mainRL, RelativeLayout symbolImage, TextView labelRunningTime, View symbolLock);

    void onPivotShareCarouselItemClick(Feature feature, ViewGroup itemView, Tab tab);

    void onErrorNullVideo();
}
