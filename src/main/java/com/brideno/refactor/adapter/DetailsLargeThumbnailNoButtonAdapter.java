/*
 * Shows collection-detail rows as a large medium-size thumbnail with a go-to icon and no action
 * button. The factory also uses it for the horizontal-scroll templates when a tab holds only
 * video. Each bind fills the base holder and tints the icon. It then sets a running-time or
 * item-count label and loads the thumbnail. Last, it applies the lock symbol and the coming-soon
 * state.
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

public class DetailsLargeThumbnailNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * This constructor passes no click handler to the base class.
     */
    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton) {
        super(inflater, lvaTab, colorTextButton);
    }

    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, lvaTab, colorTextButton, fexiableSetupTabItemHandler);

    }

    @Override
    public int getLayout() {
        return R.layout.item_details_large_thumbnail_no_button;
    }

    @Override
    public BaseHolder onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Creates a new holder around an inflated row; the last argument false leaves attaching
        // the row to RecyclerView.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Large Thumbnail No Button)";
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{
        private ImageView icGoTo;
        TabItemViewHolder(View itemView) {
            super(itemView);
            icGoTo = itemView.findViewById(R.id.ic_go_to);
            // The label style is set up once per holder here, and bind only updates its text.
            setupNewDesignLabelRunningTime();
        }

        @Override
        public void bind(final TabItem item, final int position) {
            super.bind(item, position);
            // The tint is applied again on every bind because holders are recycled, and it uses
            // the app's text colour at bind time.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());
            // For a Pivotshare item with mediaCount 3 the label reads "3 ITEMS", and with 1 or 0
            // it reads "1 ITEM" or "0 ITEM". getDataSource() is dereferenced with equals, so it
            // must be non-null.
            setupPreviewButton(item);
            // Pivotshare items show their item count, others the video's running time
            setupLabelRunningTime(item,
                    item.getDataSource().equals("Pivotshare")
                    ? item.mediaCount > 1 ? item.mediaCount + " ITEMS" : item.mediaCount + " ITEM"
                    : LVATabUtilities.vidAppVideos.get(item.getChildId()) != null
                    ? LVATabUtilities.vidAppVideos.get(item.getChildId()).getVideoEntryTimeText()
                    : item.getRunningTimeOrNumberOfItemsInSubTabs());

            // The "medium" size thumbnail is requested for this large layout.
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
