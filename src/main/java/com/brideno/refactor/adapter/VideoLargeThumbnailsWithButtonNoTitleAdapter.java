/*
 * Adapter that keeps the parent's layout and binding and uses a holder whose title step hides the
 * text view.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;

/**
 * "Videos (Large Thumbnails With Button)" rows without the title under the thumbnail.
 */
public class VideoLargeThumbnailsWithButtonNoTitleAdapter extends VideosLargeThumbnailsWithButtonAdapter {

    VideoLargeThumbnailsWithButtonNoTitleAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails With Button), No Title";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Inflates the parent's layout without attaching it, because RecyclerView attaches item
        // views itself; only the holder type differs.
        return new NoTitleViewHolder(inflater.inflate(layout, parent, false));
    }

    class NoTitleViewHolder extends TabItemViewHolder {
        NoTitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
