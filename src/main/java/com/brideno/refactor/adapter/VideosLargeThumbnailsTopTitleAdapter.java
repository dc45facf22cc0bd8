/*
 * Shows each tab item as a large thumbnail with a title on a highlight-colored background and a
 * running-time or item-count label. bind picks the label text: a count for Pivotshare items,
 * otherwise the entry time of the video stored under the item's child id, or the item's own
 * fallback text. It then loads the medium thumbnail and applies the base holder's preview, lock
 * and coming-soon setup.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsTopTitleAdapter extends BaseTabItemCollectionOrVideoAdapter {

    VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnails_top_title;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails Top Title)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        public TabItemViewHolder(View itemView) {
            super(itemView);
            // Label setup runs once per holder. bind only supplies the text through the
            // two-argument overload.
            setupLabelRunningTime();
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // The title background takes the highlight color on every bind, after the base bind.
            textView.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
            setupPreviewButton(data);

            String labelRunningTimeStr = "";
            // A Pivotshare item with mediaCount 5 gives "5 ITEMS", and 1 gives "1 ITEM".
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1)
                    labelRunningTimeStr = data.mediaCount + " ITEMS";
                else labelRunningTimeStr = data.mediaCount + " ITEM";
            } else {
                // A video found under the child id gives its entry time text. Otherwise the item's
                // running time or sub tab count is used.
                com.brideno.core.Video chapter = LVATabUtilities.vidAppVideos.get(data.getChildId());
                if (chapter != null) {
                    labelRunningTimeStr = chapter.getVideoEntryTimeText();
                } else {
                    labelRunningTimeStr = data.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }
            setupLabelRunningTime(data, labelRunningTimeStr);
            String thumbnailURI = data.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), thumbnailURI, thumbnailImage);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }
    }
}
