/*
 * Lists the non-video entries of a collection's details, such as overview or description items,
 * using the item_overview_workout row with a small thumbnail. setDataSource removes items whose
 * type is exactly "video" before the parent stores them. The row holder shows a bold title and the
 * running time in the rest font, always hides the subtitle, and ignores clicks.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for overview & description dropdowns
 */

public class CollectionDetailsDescriptionDropdownAdapter extends VideoSmallThumbnailsAdapter {

    public CollectionDetailsDescriptionDropdownAdapter(LayoutInflater inflater, Tab tab, int widthRoundButton) {
        super(inflater, tab, widthRoundButton);
    }
    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_overview_workout;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {

        // Every non-header view type gets this holder.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        TabItemViewHolder(View itemView) {
            super(itemView);

            // Runs the parent's no-argument label setup once at creation; bind then sets the text
            // for each item.
            setupLabelRunningTime();
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);
            // Same lookup as the other adapters: the matching video's entry time text when its
            // child id is in the shared map, otherwise the item's running time or sub-tab count.
            setupLabelRunningTime(data, LVATabUtilities.vidAppVideos.get(data.getChildId()) != null ? LVATabUtilities.vidAppVideos.get(data.getChildId()).getVideoEntryTimeText() : data.getRunningTimeOrNumberOfItemsInSubTabs());

            String url = data.getThumbnailURI("medium");

            // Loads the medium thumbnail through the shared small-thumbnail loader, which also
            // receives the loading icon and thumbnail container.
            showImageItemSmallThumbnail(itemView.getContext(), url, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);

            setupSubTitle(data);

        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // Skips the base title setup and sets the font, text and colour directly, then adds
            // bold on top of the current typeface.
            FontHandler.setupFontForRest(textView);
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getColorText());
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }

        @Override
        protected void setupSubTitle(TabItem data) {
            // Always hides the subtitle, including when bind calls this method.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(final TabItem data, String timeText) {
            super.setupLabelRunningTime(data, timeText);

            FontHandler.setupFontForRest(labelRunningTime);

        }

    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {

        // Matching is exact and case-sensitive: types video and overview keep only overview, and a
        // null input passes an empty list to the parent.
        List<TabItem> ourSource = new ArrayList<>();
        // keep everything except plain videos
        if (dataSource != null) {
            for (TabItem ele : dataSource) {
                if (!ele.getType().equals("video")) {
                    ourSource.add(ele);
                }
            }
        }

        super.setDataSource(ourSource);
    }
}
