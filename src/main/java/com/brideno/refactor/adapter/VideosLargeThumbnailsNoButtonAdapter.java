/*
 * Shows each tab item as a large thumbnail row with a tinted go-to icon, a running-time or
 * item-count label, a lock symbol and coming-soon state. The constructor sets up the label and
 * title lines once. bind works out the label text, with a count for Pivotshare items and otherwise
 * the video's entry time or a fallback. It then loads the medium thumbnail and applies the base
 * holder's lock and coming-soon setup.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    VideosLargeThumbnailsNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    VideosLargeThumbnailsNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnail_no_button;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails No Button)";
    }

    @Override
    public BaseHolder onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        private ImageView icGoTo;

        TabItemViewHolder(View itemView) {
            super(itemView);
            icGoTo = itemView.findViewById(R.id.ic_go_to);
            // Label styling and title line limits are set once when the holder is created, not on
            // each bind.
            setupNewDesignLabelRunningTime();
            setupLinesForTextView();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);
            // The icon is tinted with the app text color on every bind.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());
            setupPreviewButton(data);
            String labelRunningTimeStr = "";
            // For Pivotshare the label is a count, so 2 gives "2 ITEMS" and 1 gives "1 ITEM".
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1)
                    labelRunningTimeStr = data.mediaCount + " ITEMS";
                else labelRunningTimeStr = data.mediaCount + " ITEM";
            } else {
                // The video is looked up by the item's child id. If there is none, the item
                // supplies its own running time or sub tab item count.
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

        @Override
        public void event() {
            super.event();
        }
    }
}
