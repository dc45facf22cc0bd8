/*
 * A RecyclerView adapter base for horizontal rows of tab items, where subclasses supply the row
 * layout through getLayout. Each holder colors its title for dark or light mode, sizes the
 * thumbnail to a fixed height with a 16:9 width, and loads the image through Glide with itself as
 * the listener. Binding picks the running-time or count label by item kind. Clicks go to the
 * FexiableSetupTabItemHandler together with the adapter's tab.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseChildScrollVideoItemAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {


    //calculator width and height
    //default ratio will be 16/9
    private float heightImage = 0f;

    public BaseChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        // Converts 135dp to pixels once; every holder derives its thumbnail width from this value.
        heightImage = LVATabUtilities.dpToPx(135f);
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabItemChildScrollViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    public class TabItemChildScrollViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {

        public TabItemChildScrollViewHolder(View itemView) {
            super(itemView);
            // Light text on dark theme, dark text otherwise; both branches are skipped when there
            // is no textView.
            if (GetPropertiesApp.isDark && textView != null) {
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(com.brideno.core.R.color.text_light));
            } else if (!GetPropertiesApp.isDark && textView != null) {
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(com.brideno.core.R.color.text_dark));
            }
            if (thumbnailRL != null) {
                thumbnailRL.setBackground(itemView.getContext().getDrawable(com.brideno.core.R.drawable.bg_thumbnail_horizontal_scroll));
            }
            setupNewDesignLabelRunningTime();


        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);
            String textNumberTitleOrTime ;
            Video video = item.getVideo();
            // A video shows its entry time, a tab or collection shows a count or running time, and
            // any other type hides the label.
            if (video != null) {
                textNumberTitleOrTime = video.getVideoEntryTimeText();
                setupLabelRunningTime(item,textNumberTitleOrTime);
            } else if (item.getType().equals("tab") || item.getType().equals("collection")) {
                if (item.getDataSource().equals("Pivotshare")) {
                    // Pivotshare items pass true only above one, so a count of 3 takes the true
                    // text and 1 or 0 the false text.
                    if (item.mediaCount > 1) {
                        textNumberTitleOrTime = item.mediaCount + TextResourceProvider.getLabelCollectionVideos(true);
                    } else {
                        textNumberTitleOrTime = item.mediaCount + TextResourceProvider.getLabelCollectionVideos(false);
                    }
                } else {
                    textNumberTitleOrTime = item.getRunningTimeOrNumberOfItemsInSubTabs();
                }
                setupLabelRunningTime(item,textNumberTitleOrTime);
            } else {
               if(labelRunningTime!=null) labelRunningTime.setVisibility(View.GONE);
            }
            // Stamps this adapter's tab id onto the item before it goes to the lock-icon handler.
            item.setTabId(tab.getTabId());
            if (setUpTabItem != null) setUpTabItem.setupLockIcon(item, symbolLock);
            showImageItem(item.getThumbnailURI("medium"));
            setupShowOrHideComingSoon(item);

            // Runs after the label branches, so PDF and web-view items end with the label hidden
            // whatever was set above.
            if(item.isPdfFile() || item.isWebViewCollection() ){
                labelRunningTime.setVisibility(View.GONE);
            }

        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        protected void handleOnClickItem() {


            if (setUpTabItem != null) {
                // Hands over the bound item and this adapter's tab; with no handler the click does
                // nothing.
                setUpTabItem.handleClickItemFromHorizontalView(getData(), tab);
            }
        }

        @Override
        protected void setupTitleText(TabItem item) {
            super.setupTitleText(item);
            // Runs after the base title setup, so this color and font replace the ones the base
            // applied.
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView, 8);
        }

        public void showImageItem(final String url) {
            // The holder itself is passed to Glide as the request listener below.
            if (loadingIcon != null) loadingIcon.setVisibility(View.VISIBLE);
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailRL.getLayoutParams().height = Math.round(heightImage);
            // The width follows a 16:9 ratio from the height, e.g. a 270px height gives
            // round(270×16/9) = 480px.
            int x =  Math.round(heightImage*(16f/9f));
            thumbnailRL.getLayoutParams().width = x;
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // image; the corner radius is the dimension value truncated to an int.
            Glide.with(itemView.getContext())
                    .load(url)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners((int) itemView.getContext().getResources().getDimension(com.brideno.core.R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this)
                    .into(thumbnailImage);
        }
    }

    /**
     * Supplies the layout that onCreateViewHolder inflates for every row.
     */
    @Override
    public abstract int getLayout();
}
