/*
 * Binds tab items into small-thumbnail rows for a collection details list, leaving layout
 * inflation and most binding to the shared base adapter. Each bind looks up the item's child id in
 * the shared video map first and in the shared tab map second. Whichever entry matches decides the
 * running-time text and whether the more-options menu icon shows. Tapping that icon opens an
 * up-next bottom sheet for the child id, and every other click goes to the base holder. The
 * subtitle is hidden and the title is drawn in the first custom font.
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
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

public class VideoCollectionDetailsSmallThumbnail extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * Both constructors are package-private, so only classes in this package can create the
     * adapter.
     */
    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int roundButtonWidth,
                                         FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth,setUpTabItem);
    }


    @Override
    public int getLayout() {
        return R.layout.item_collection_details_small_thumbnail;
    }


    /**
     * Inflates the layout field into parent without attaching it, because RecyclerView attaches
     * holder views itself.
     */
    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout,parent,false);
        return new TabItemViewHolder(view);
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Small Thumbnail)";
    }


    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }


    /**
     * The menu icon is looked up once per holder. Its visibility and listener are set again on
     * each bind because holders are reused across items.
     */
    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {

        private ImageView ivMenu;

        TabItemViewHolder(View itemView) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            setupLabelRunningTime();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            setupPreviewButton(data);

            String runningTime;
            // A cached video wins over a tab with the same child id. A video uses its own entry
            // time text and its own more-options flag.
            Video video = LVATabUtilities.vidAppVideos.get(data.getChildId());
            if (video != null) {
                runningTime = video.getVideoEntryTimeText();
                if (video.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    // The listener is this holder. onClick tells the menu apart from other views
                    // by comparing view ids.
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    // GONE is set explicitly so a recycled holder does not keep the icon from an
                    // earlier item.
                    ivMenu.setVisibility(View.GONE);
                }
            } else {
                // This is the fallback for child ids with no cached video. A missing tab hides the
                // menu, and the label text then comes from the item itself.
                Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
                if (null != tab && tab.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMenu.setVisibility(View.GONE);
                }

                runningTime = data.getRunningTimeOrNumberOfItemsInSubTabs();
            }

            setupLabelRunningTime(data, runningTime);
            // The medium thumbnail URI is loaded with the loading icon and its container, so the
            // small-thumbnail loader can manage both.
            String uri = data.getThumbnailURI("medium");
            showImageItemSmallThumbnail(
                    itemView.getContext(),
                    uri,
                    thumbnailImage,
                    loadingIcon,
                    thumbnailRL);
            //symbol lock
            setupSymbolLock(data);

            // show or hide the "Coming soon" label
            setupShowOrHideComingSoon(data);

            // This resolves to the override below, so the subtitle label is hidden on every bind.
            setupSubTitle(data);

        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ivMenu) {
                // The sheet is built from the bound item's child id.
                BaseActionMoreBottomSheet upNextFragment =
                        UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());
                // The sheet is shown only when a main activity reference exists; when there is
                // none, the tap does nothing.
                if (LVATabUtilities.mainActivity != null)
                    upNextFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextFragment.getTag());
            } else {
                super.onClick(view);
            }
        }

        @Override
        protected void setupLabelRunningTime(TabItem data, String time) {
            super.setupLabelRunningTime(data, time);
            // The rest font is applied after the base call has filled the running-time label.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // This does not call the base method. It sets custom font 1, the item's name or title,
            // and the normal text colour on every bind.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }
    }

}
