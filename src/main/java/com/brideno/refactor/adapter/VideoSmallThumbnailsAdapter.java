/*
 * Binds tab items into small-thumbnail rows, leaving inflation and most binding to the shared base
 * adapter. Each bind checks the shared video map for the item's child id and falls back to the
 * shared tab map. The matching entry supplies the running-time text and decides whether the
 * more-options icon appears. Tapping that icon opens an up-next bottom sheet through the main
 * activity's fragment manager; other clicks reach the base holder. The subtitle is hidden, and the
 * title uses the rest font when the layout has a title view.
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

public class VideoSmallThumbnailsAdapter extends BaseTabItemCollectionOrVideoAdapter{


    /**
     * The public constructors let code outside this package create the adapter, with or without a
     * tab item handler.
     */
    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
	                                   FexiableSetupTabItemHandler setUpTabItem) {
	    super(inflater, tab, roundButtonWidth,setUpTabItem);
    }

    @Override
    public int getLayout() {
        return R.layout.item_new_video_small_thumbnails;
    }


    @Override
    public String getTemplateName() {
        return "Videos (Small Thumbnails)";
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, leaving attachment to RecyclerView.
        View view = inflater.inflate(layout,parent,false);
        return new TabItemViewHolder(view);
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * The menu icon is found once in the constructor. Its listener and visibility are set again on
     * each bind because the holder is reused.
     */
    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{


        private ImageView ivMenu;

        TabItemViewHolder(View itemView) {
            super(itemView);
            setupLabelRunningTime();
            ivMenu = itemView.findViewById(R.id.ivMenu);
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            String runningTime;
            // A cached video takes priority and supplies both the entry time text and the
            // more-options decision.
            Video video = LVATabUtilities.vidAppVideos.get(data.getChildId());
            if (video != null){
                runningTime = video.getVideoEntryTimeText();
                if (video.shouldShowMoreOptions()){
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    // This holder is the listener, and onClick picks out the menu by its view id.
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    // Hiding explicitly stops a reused holder from keeping a visible icon from an
                    // earlier item.
                    ivMenu.setVisibility(View.GONE);
                }
            }else {
                // Used when no cached video exists. If no tab matches or the tab declines more
                // options, the icon is hidden, and the label uses the item's own running-time
                // value.
                Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
                if (null != tab && tab.shouldShowMoreOptions()){
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMenu.setVisibility(View.GONE);
                }
                runningTime = data.getRunningTimeOrNumberOfItemsInSubTabs();
            }

            setupLabelRunningTime(data,runningTime);

	        String uri = data.getThumbnailURI("medium");
	        // The loading icon and thumbnail container go to the small-thumbnail loader along with
	        // the medium-size URI.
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

            // Dispatches to the override below, which hides the subtitle.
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
            if (view.getId() == R.id.ivMenu){
                // The up-next sheet is created for the bound item's child id.
                BaseActionMoreBottomSheet upNextFragment =
                        UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());
                // When no main activity reference is set, the sheet is created but never shown.
                if (LVATabUtilities.mainActivity != null)
                    upNextFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextFragment.getTag());
            } else {
                super.onClick(view);
            }
        }

        @Override
        protected void setupLabelRunningTime(TabItem data, String runningTime) {
            super.setupLabelRunningTime(data, runningTime);
            // The rest font is applied after the base has set the running-time text.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // Layouts without a title view skip title setup entirely.
            if(textView == null) return;

            // The base title setup is not called; font, text and normal colour are all set here.
            FontHandler.setupFontForRest(textView);
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }
    }
}
