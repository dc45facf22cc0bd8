/*
 * Shows filter results as a list of small-thumbnail rows that reuse the shared collection-or-video
 * adapter and restyle its item holder. Each holder's bind runs the base binding first and then
 * applies its own steps: preview button, running time, medium thumbnail, lock symbol, hidden
 * subtitle, coming-soon state and a background color.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class FilterResultsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {
    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int rbSize) {
        super(inflater, tab, rbSize);
    }
    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }



    @NonNull
    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    /**
     * Inflates the inherited layout field into the parent without attaching it, because the
     * RecyclerView attaches the row itself, and wraps it in the holder below.
     */
    @NonNull
    @Override

    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);
        return new TabItemViewHolder(view);
    }
    /**
     * Holder that keeps the base view lookups and event handling but overrides subtitle,
     * running-time and title styling for this list.
     */
    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{
        TabItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The subtitle is always hidden in this list, whatever the item holds.
         */
        @Override
        protected void setupSubTitle(TabItem data) {
                labelSubTitle.setVisibility(View.GONE);

        }

        /**
         * Runs after the base bind, so every setting made here overwrites whatever the base holder
         * set for the same views.
         */
        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            setupPreviewButton(data);

            String videoId = data.getChildId();
            // Prefers the entry time of the cached video whose id matches the item's child id;
            // when no cached video exists, the item's own running time or sub-tab item count is
            // shown instead.
            String timeText = LVATabUtilities.vidAppVideos.get(videoId) != null ? LVATabUtilities.vidAppVideos.get(videoId).getVideoEntryTimeText() : data.getRunningTimeOrNumberOfItemsInSubTabs();
            setupLabelRunningTime(data, timeText);


            // Always requests the medium-size thumbnail variant for these small rows.
            String uriThumbnail = data.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), uriThumbnail, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);
            setupSubTitle(data);

            setupShowOrHideComingSoon(data);


            // The main container is optional in the layout, so the background color is applied
            // only when it was found.
            if (mainRL != null) {
                mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
            }
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        /**
         * Lets the base class fill and show the label first, then makes its current typeface bold.
         */
        @Override
        protected void setupLabelRunningTime(TabItem data, String timeText) {
            super.setupLabelRunningTime(data,timeText);
            labelRunningTime.setTypeface(labelRunningTime.getTypeface(), Typeface.BOLD);

        }

        /**
         * Replaces the base title styling with a custom font, the item's name or title, and the
         * app highlight color.
         */
        @Override
        protected void setupTitleText(TabItem data) {
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getHighlightHEX());
        }
    }
}
