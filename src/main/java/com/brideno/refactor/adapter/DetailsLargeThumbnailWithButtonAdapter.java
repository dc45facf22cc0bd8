/*
 * Shows collection-detail rows as a large thumbnail with a round arrow button that uses the app's
 * highlight colour. The adapter builds one oval GradientDrawable in its constructor, and every
 * view holder sets it as its arrow's background. Binding follows the same order as the no-button
 * details row: preview button, running-time or item-count label, medium thumbnail, lock symbol,
 * coming-soon state. The factory picks this class for the matching collection-details template
 * name.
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

public class DetailsLargeThumbnailWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * One drawable is owned by the adapter and reused as the background of every holder's arrow.
     * Its colour is read once at construction, so a later highlight change does not reach existing
     * rows.
     */
    GradientDrawable shapeDrawable;

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton) {
        // Goes through the four-argument constructor with a null handler, so the arrow drawable is
        // still built.
        this(inflater, lvaTab, colorTextButton, null);
    }

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);
        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        int bgColor = GetPropertiesApp.getHighlightHEX();
        shapeDrawable.setColor(bgColor);
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_thumbnail_with_button;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Large Thumbnail With Button)";
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{
        private ImageView arrowButton;
        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowButton = itemView.findViewById(R.id.arrow_button);
            // The same drawable instance is set here for every holder the adapter creates.
            arrowButton.setBackground(shapeDrawable);
            // The no-argument form prepares the label once; bind then supplies the text for each
            // item.
            setupLabelRunningTime();

        }

        @Override
        public void bind(final TabItem item, final int position) {
            super.bind(item, position);
            // For a Pivotshare item with mediaCount 2 the label below reads "2 ITEMS"; otherwise
            // the label comes from the cached video's entry time, or from the item's own
            // running-time text when the video isn't cached.
            setupPreviewButton(item);
            // Pivotshare items show their item count, others the video's running time
            setupLabelRunningTime(item,
                    item.getDataSource().equals("Pivotshare")
                    ? item.mediaCount > 1 ? item.mediaCount + " ITEMS" : item.mediaCount + " ITEM"
                    : LVATabUtilities.vidAppVideos.get(item.getChildId()) != null
                    ? LVATabUtilities.vidAppVideos.get(item.getChildId()).getVideoEntryTimeText()
                    : item.getRunningTimeOrNumberOfItemsInSubTabs());

            // As in the no-button details row, the "medium" thumbnail size is used.
            String uri = item.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), uri, thumbnailImage);
            setupSymbolLock(item);
            setupShowOrHideComingSoon(item);

        }

        @Override
        public void event() {
            super.event();

        }

        /**
         * The thumbnail is given to callers as this row's image view.
         */
        @Override
        public View getImageView() {
            return thumbnailImage;
        }

    }
}
