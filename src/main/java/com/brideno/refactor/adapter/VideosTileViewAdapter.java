/*
 * Renders a tab's items as square, rounded-corner thumbnail tiles with a title and a running-time
 * or item-count label. The adapter supplies the layout and template name and creates
 * TabItemViewHolder instances. Each holder looks up its views once in its constructor. On bind it
 * loads the thumbnail through Glide, picks the label text, and leaves the lock symbol, preview
 * button and coming-soon state to the inherited setup methods. The tile's edge length is the
 * widthImage given to the constructor, applied to both sides of the thumbnail.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class VideosTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {

    VideosTileViewAdapter(LayoutInflater inflater, Tab tab, int widthImage) {
        super(inflater, tab, widthImage);
        // heightImage is reset to zero after the superclass constructor runs; showImageItem sizes
        // the thumbnail from widthImage alone, which makes the tile square.
        heightImage = 0;
    }

    VideosTileViewAdapter(LayoutInflater inflater, Tab tab, int widthImage, FexiableSetupTabItemHandler setupTabItemHandler) {
        super(inflater, tab, widthImage, setupTabItemHandler);
        heightImage = 0;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_tile_view;
    }
    @Override
    public String getTemplateName() {
        return "Videos (Tile View)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so parent only supplies layout parameters and RecyclerView adds
        // the view itself.
        View view = inflater.inflate(layout, parent, false);
        return new TabItemViewHolder(view);
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private String thumbnailUrl;

        public TabItemViewHolder(View viewItem) {
            super(viewItem);

            thumbnailImage = viewItem.findViewById(R.id.thumbnail);
            loadingIcon = viewItem.findViewById(R.id.loading_indicator);
            labelRunningTime = viewItem.findViewById(R.id.labelRunningTime);
            symbolLock = viewItem.findViewById(R.id.symbol_lock);
            mainRL = viewItem.findViewById(R.id.main_constraint);
            textView = viewItem.findViewById( R.id.title_item);
            setupNewDesignLabelRunningTime();
            FontHandler.setupFont(textView,6);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }

        @Override
        public void bind(TabItem data,int position) {
            super.bind(data,position);
            setupPreviewButton(data);
            textView.setTextSize(12);
            // Requests the "medium" thumbnail variant; the URL is both kept in the field and
            // passed straight to showImageItem.
            thumbnailUrl = data.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), thumbnailUrl, thumbnailImage);
            String labelRunning;
            // For this data source the label counts mediaCount with a singular or plural suffix: 1
            // gives "1 ITEM" and 3 gives "3 ITEMS"; only values above 1 take the plural, so 0
            // gives "0 ITEM".
            if(data.getDataSource().equals("Pivotshare")){// Pivotshare case
                int numberOfItems = data.mediaCount;
                if(numberOfItems > 1){
                    labelRunning = numberOfItems + " ITEMS";
                }
                else{
                    labelRunning = numberOfItems + " ITEM";
                }
            }
            else {
                // Other sources prefer the cached video entry in LVATabUtilities.vidAppVideos,
                // keyed by child id, for its time text; without one, the item's own running time
                // or sub-tab item count is used.
                if (LVATabUtilities.vidAppVideos.get(data.getChildId()) != null ) {
                    labelRunning = LVATabUtilities.vidAppVideos.get(data.getChildId()).getVideoEntryTimeText();
                } else {
                    labelRunning = data.getRunningTimeOrNumberOfItemsInSubTabs();
                }
            }
            setupLabelRunningTime(data,labelRunning);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        protected void showImageItem(final Context context, String imageLink, final ImageView imageViewItem){

            if(loadingIcon != null){
                loadingIcon.setVisibility(View.VISIBLE);
            }
            // The existing layout params of thumbnailImage are changed in place to widthImage on
            // both sides; in bind, thumbnailImage is also the imageViewItem argument.
            ViewGroup.LayoutParams layoutParams =thumbnailImage.getLayoutParams();
            layoutParams.height = widthImage;
            layoutParams.width = widthImage;
            // Glide is tied to the shared LVATabUtilities.context rather than the context
            // argument. The image is center-cropped first and then rounded with the radius from
            // the dimension resource. The holder registers itself as the request listener.
            Glide.with(LVATabUtilities.context)
                    .load(imageLink)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))
                    )
                    .listener(this)
                    .into(imageViewItem);
        }
    }
}
