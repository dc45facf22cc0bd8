/*
 * Shows tab items as landscape tiles with the thumbnail, the title in white, a lock symbol and
 * coming-soon state. The holder looks up its own views by id, sets the title font once at
 * creation, and on each bind loads the medium thumbnail and applies the preview, lock and
 * coming-soon setup from the base holder.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

public class VideosLandscapeTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {

    VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
        // heightImage is reset to 0 after the superclass constructor, in both constructors.
        this.heightImage = 0;
    }

    VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        this.heightImage = 0;
    }

    @Override
    public int getLayout() {
        return R.layout.item_landscape_tile_view;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Landscape Tile View)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        public TabItemViewHolder(View itemView) {
            super(itemView);
            // The holder assigns the base holder's view fields itself from this layout's ids; the
            // base helpers called in bind use these fields.
            thumbnailImage = itemView.findViewById(R.id.thumbnail);
            loadingIcon = itemView.findViewById(R.id.loading_indicator);
            labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            symbolLock = itemView.findViewById(R.id.symbol_lock);
            mainRL = itemView.findViewById(R.id.main_constraint);

            textView = itemView.findViewById(R.id.title_item);
            // Font style 6 and white text are applied once here, because every tile uses them
            // regardless of data.
            FontHandler.setupFont(textView, 6);
            textView.setTextColor(Color.WHITE);
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            // Size 12 is set again on every bind, after the base bind.
            textView.setTextSize(12);
            // Uses the "medium" thumbnail size.
            showImageItem(itemView.getContext(), data.getThumbnailURI("medium"), thumbnailImage);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }
    }
}
