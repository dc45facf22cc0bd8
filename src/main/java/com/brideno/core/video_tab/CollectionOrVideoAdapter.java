/*
 * Supplies the large-thumbnail row layout and its view holder to
 * BaseTabItemCollectionOrVideoAdapter, which does the list work. The template name is the tab's
 * own. Each holder binds the inherited fields first, then the running time or number of items, the
 * medium thumbnail, the lock and the coming-soon state.
 */
package com.brideno.core.video_tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;

/**
 * The default list of a tab whose template has no adapter of its own: a large thumbnail with the
 * title, running time and lock of each item.
 */
public class CollectionOrVideoAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public CollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnail_no_button;
    }

    @Override
    public String getTemplateName() {
        return tab.getTemplateName();
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list adds the row to the parent itself.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private final ImageView thumbnail;

        TabItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnailImage);
            // Runs once when the holder is created, not on every bind.
            setupNewDesignLabelRunningTime();
        }

        @Override
        public void bind(TabItem data, int position) {
            // super.bind runs first so that the row-specific setup below is applied on top of the
            // shared bind.
            super.bind(data, position);
            setupLabelRunningTime(data, data.getRunningTimeOrNumberOfItemsInSubTabs());
            showImageItem(itemView.getContext(), data.getThumbnailURI("medium"), thumbnail);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public View getImageView() {
            return thumbnail;
        }
    }
}
