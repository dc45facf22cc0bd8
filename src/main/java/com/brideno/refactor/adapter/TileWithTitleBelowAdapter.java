/*
 * Adapter for the tile template with the title below the thumbnail. Its holder styles the title,
 * loads a medium thumbnail with Glide and fills the running-time label from the item's data
 * source.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class TileWithTitleBelowAdapter extends BaseTabItemCollectionOrVideoAdapter {

    class TabItemViewHolder extends BaseTabItemViewHolder {

        /**
         * Last URL requested for this holder's thumbnail; replaced on every bind.
         */
        private String thumbnailUrl;

        /**
         * Title font and colours are applied once, when the holder is created, not on each bind.
         */
        public TabItemViewHolder(View itemView) {
            super(itemView);
            setupNewDesignLabelRunningTime();
            FontHandler.setupFont(textView, 6);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            textView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());
        }

        @Override
        public void bind(TabItem tabItem, int index) {
            super.bind(tabItem, index);
            setupPreviewButton(tabItem);

            thumbnailUrl = tabItem.getThumbnailURI("medium");
            thumbnailImage.setBackgroundColor(Color.parseColor("#dfdfdf"));
            showImageItem(itemView.getContext(), thumbnailUrl, thumbnailImage);
            String labelRunningTimeText;
            // For Pivotshare items the label counts media: mediaCount 3 gives "3 ITEMS", while 1
            // gives "1 ITEM" and 0 gives "0 ITEM". Other sources use the video's entry time when
            // the child id is a known video, and otherwise the item's running time or sub-tab item
            // count.
            if (tabItem.getDataSource().equals("Pivotshare")) {
                if (tabItem.mediaCount > 1) {
                    labelRunningTimeText = tabItem.mediaCount + " ITEMS";
                } else {
                    labelRunningTimeText = tabItem.mediaCount + " ITEM";
                }
            } else {
                Video video = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                if (video != null) {
                    labelRunningTimeText = video.getVideoEntryTimeText();
                } else {
                    labelRunningTimeText = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }
            setupLabelRunningTime(tabItem, labelRunningTimeText);
            setupSymbolLock(tabItem);
            setupShowOrHideComingSoon(tabItem);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        /**
         * Shows the loading icon, sets the thumbnail height to the adapter's widthImage, and
         * starts the Glide load with the holder itself registered as the request listener.
         */
        @Override
        protected void showImageItem(Context context, String imageUrl, ImageView imageView) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            thumbnailImage.getLayoutParams().height = TileWithTitleBelowAdapter.this.widthImage;
            Glide.with(LVATabUtilities.context).load(imageUrl).listener(this).into(imageView);
        }
    }

    public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
        // Replaces the heightImage value left by the superclass constructor with zero.
        heightImage = 0;
    }

    public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
            FexiableSetupTabItemHandler setupTabItemHandler) {
        super(inflater, tab, roundButtonWidth, setupTabItemHandler);
        heightImage = 0;
    }

    @Override
    public int getLayout() {
        return R.layout.item_tile_with_title_below;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Tile View - Title Below)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the view
        // is attached later by its container.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

}
