/*
 * Binds tab items into large-thumbnail cards whose title and running-time labels are drawn in
 * white over the image. The adapter builds one oval drawable, filled with the highlight colour,
 * and every holder's arrow button uses it as background. Each bind builds the running-time text
 * from a media count for one data source. For other items it takes the text from a cached video
 * entry or from the item itself. It then loads the medium thumbnail and sets the lock and
 * coming-soon state.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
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

public class VideoLargeThumbnailTransparentLabelAdapter extends BaseTabItemCollectionOrVideoAdapter{

    /**
     * One instance is shared by all holders, so changing its shape or colour changes every arrow
     * button at once.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        // Delegates with a null handler so the drawable setup lives in one constructor.
        this(inflater,tab,roundButtonWidth,null);
    }

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
                                                      FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth,setUpTabItem);
        // Shape and colour are set before any holder is created and reads the drawable.
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnails_transparent_label;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnails Transparent Label)";
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout,parent,false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{

        private ImageView arrowBtn;

        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowBtn = itemView.findViewById(R.id.arrow_button);
            // Each holder receives the same drawable instance rather than a copy.
            arrowBtn.setBackground(shapeDrawable);
            setupLabelRunningTime();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            setupPreviewButton(data);

            String runningTime;
            // Items from this data source show a media count, and only counts above 1 are
            // pluralised. For example, 3 gives "3 ITEMS" and 1 gives "1 ITEM".
            if(data.getDataSource().equals("Pivotshare")){
                if(data.mediaCount > 1){
                    runningTime = data.mediaCount +" ITEMS";
                } else {
                    runningTime = data.mediaCount +" ITEM";
                }
            } else
                runningTime = LVATabUtilities.vidAppVideos.get(data.getChildId()) != null ? LVATabUtilities.vidAppVideos.get(data.getChildId()).getVideoEntryTimeText() : data.getRunningTimeOrNumberOfItemsInSubTabs();

            // Both labels are set to white on each bind so they stay readable over the image on
            // recycled holders.
            labelRunningTime.setTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);
            setupLabelRunningTime(data, runningTime);
            String uri = data.getThumbnailURI("medium");
            // Uses the plain image loader with no loading icon or container, unlike the
            // small-thumbnail adapters.
            showImageItem(
                    itemView.getContext(),
                    uri,
                    thumbnailImage);
            //symbol lock
            setupSymbolLock(data);

            // show or hide the "Coming soon" label
            setupShowOrHideComingSoon(data);

        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

    }

}
