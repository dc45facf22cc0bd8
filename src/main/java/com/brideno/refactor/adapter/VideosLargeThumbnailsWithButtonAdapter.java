/*
 * Shows each tab item as a large thumbnail with a round arrow button, a running-time or item-count
 * label, a lock symbol and coming-soon state. The adapter builds one oval highlight-colored
 * drawable, and every row's arrow button uses it as its background. bind derives the label text
 * the same way as the other large-thumbnail templates. It then loads the medium thumbnail and
 * applies the base holder's preview, lock and coming-soon setup.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.GradientDrawable;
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

public class VideosLargeThumbnailsWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * One drawable is shared by all arrow buttons, so changing its shape or color changes every
     * row.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();

    VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        // The short constructor delegates with a null handler, so the oval is set up in one place.
        this(inflater, tab, roundButtonWidth, null);
    }

    VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);

        // The highlight color is read once, at construction. Rows bound later still show that
        // color.
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnail_with_button;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails With Button)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }


    class TabItemViewHolder extends BaseTabItemViewHolder {

        private ImageView arrowButton;

        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowButton = itemView.findViewById(R.id.arrow_button);
            // Every holder gets the same drawable instance as its background.
            arrowButton.setBackground(shapeDrawable);
            // Label styling is set once per holder, and bind fills in only the text.
            setupLabelRunningTime();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            String labelRunningTimeStr = "";
            // Pivotshare items show a count, so 4 gives "4 ITEMS" and 1 gives "1 ITEM".
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1)
                    labelRunningTimeStr = data.mediaCount + " ITEMS";
                else labelRunningTimeStr = data.mediaCount + " ITEM";
            } else {
                // Falls back to the item's running time or sub tab count when no video exists for
                // the child id.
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
