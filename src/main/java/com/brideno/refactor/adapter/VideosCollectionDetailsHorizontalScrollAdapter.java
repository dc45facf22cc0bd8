/*
 * Shows each collection item as a titled row containing its own horizontal list of the
 * collection's children. setDataSource keeps only collection items whose tab has children. Each
 * row holder owns a nested child adapter, and all rows draw their views from one shared
 * recycled-view pool. Bind fills the nested adapter from the tab found in the shared tab map,
 * picks a count label or a localized "view all" label, and toggles the separator line. Tapping the
 * row content passes the item to the optional handler or pushes a collection tab fragment; the
 * adaptive flag chooses the template name used.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.util.ArrayList;
import java.util.List;

public class VideosCollectionDetailsHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter{

    /**
     * One pool serves every nested list, so child views scrolled off one row can be reused by
     * another row instead of being inflated again.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private DividerItemDecoration dividerItemDecoration;
    private boolean isAdaptive;

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth,null);
    }

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
                                                   FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth,setUpTabItem);
        // The horizontal item padding dimension is used for both the left and right values passed
        // below; the other arguments are 0.
        int left = (int) (LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item));
        int right = left;
        dividerItemDecoration = new DividerItemDecoration(0,0,left,right,0);
        // Keeps up to 25 spare views of view type 0, RecyclerView's default type, in the shared
        // pool.
        recycledViewPool.setMaxRecycledViews(0, 25);
    }


    @Override
    public int getLayout() {
        return R.layout.item_collection_details_horizontal_scroll;
    }


    @Override
    public boolean isModularHeader() {
        return true;
    }



    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Horizontal Scroll)";
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Prefetch is set only for linear layout managers. In RecyclerView, the initial prefetch
        // count applies when this list is nested inside another scrolling list.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            ((LinearLayoutManager) (recyclerView.getLayoutManager())).setInitialPrefetchItemCount(4);
        }
    }

    /**
     * Left empty, so rows skip any recycle handling the base adapter would do.
     */
    @Override
    public void onViewRecycled(BaseHolder<TabItem> holder) {
        // do nothing
    }

    /**
     * The flag is read at click time, so changing it affects later taps on rows that are already
     * bound.
     */
    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        TabItemViewHolder vh = new TabItemViewHolder(inflater.inflate(layout,parent,false));
        // The shared pool is attached right after creation, before the holder is bound.
        vh.itemRecyclerView
                .setRecycledViewPool(recycledViewPool);
        return vh;
    }


    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list is ignored and the current data stays. An empty list is passed on as empty.
        if (dataSource == null) return;
        List<TabItem> tabItems = new ArrayList<>();
        // Example: a video item, a collection whose tab has no children, and a collection with
        // children produce a one-item list.
        for (TabItem temp : dataSource){
            if (temp.isCollection()){
                Tab tab = temp.getTab();
                if(tab != null && tab.hasChildren()){
                    tabItems.add(temp);
                }
            }
        }
        super.setDataSource(tabItems);
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{
        private View lineSeparator;
        private RecyclerView itemRecyclerView;
        private ChildScrollVideoItemAdapter adapter;

        TabItemViewHolder(View itemView) {
            super(itemView);
            itemRecyclerView = itemView.findViewById(R.id.itemRecyclerView);
            // Every nested list gets the same decoration instance owned by the adapter.
            itemRecyclerView.addItemDecoration(dividerItemDecoration);
            lineSeparator = itemView.findViewById(R.id.line_separator);

            // The child adapter starts without a tab; bind gives it one through setTab.
            adapter = new ChildScrollVideoItemAdapter(inflater, null, roundButtonWidth, setUpTabItem);
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            itemRecyclerView.setAdapter(adapter);

            // If the layout has no content view, no row-level click is wired.
            View content = itemView.findViewById(com.rnfs.R.id.content);
            if (content != null)
                content.setOnClickListener(this);
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

	        // Stays empty unless the item comes from the data source checked below. An empty value
	        // makes the label logic fall through to "view all" or hidden.
	        String runningTime = "";

            if(data.getDataSource().equals("Pivotshare")){
                // Example: a media count of 3 gives "3 ITEMS", which is later shown as "3 items"
                // because the label is lower-cased.
                if(data.mediaCount > 1){
                    runningTime = data.mediaCount +" ITEMS";
                } else {
                    runningTime = data.mediaCount +" ITEM";
                }
            } else {
                LVATabUtilities.getAppId().equals("DemoAppId");
            }

            // The row's children come from the tab in the shared map, not from the item passed in.
            Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
            // The nested list is cleared and the loading icon shown first, so a reused holder
            // never displays the previous row's children. If no tab is found, the list stays empty
            // with the icon visible.
            loadingIcon.setVisibility(View.VISIBLE);
            adapter.setDataSourceWithoutNotify(new ArrayList<TabItem>());
            adapter.notifyDataSetChanged();
            if (tab != null){
                List<TabItem> tabItemList = tab.getItemList();
                adapter.setTab(tab);
                // When the tab has no items the child adapter stays empty and the loading icon
                // stays visible.
                if(tabItemList != null && tabItemList.size() > 0){
	                adapter.setDataSource(tabItemList);
	                loadingIcon.setVisibility(View.GONE);
                }

                // Label priority is a built count text, then "view all" when the tab has at least
                // 3 items, then hidden. For example, 5 items with no count shows "view all", while
                // 2 items hides the label.
                if(!TextUtils.isEmpty(runningTime)){
                    labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                    FontHandler.setupFontForRest(labelRunningTime);
                    labelRunningTime.setTextSize(12);
                    labelRunningTime.setText(runningTime.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else if (tabItemList != null && tabItemList.size() >= 3){
                    labelRunningTime.setTextColor(textColor);
                    FontHandler.setupFont(labelRunningTime,9);
                    String textViewAll = labelRunningTime.getResources().getString(R.string.view_all_horizontal_scoll);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(textViewAll));
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
                // Web-view collections hide the label whichever branch set it above.
                if(data.isWebViewCollection()){
                    labelRunningTime.setVisibility(View.GONE);
                }
            }

            // The separator is shown only when the global data source matches, and it is hidden
            // for the last row in every case.
            if (LVATabUtilities.dataSource.equals("Pivotshare")){
                lineSeparator.setVisibility(View.VISIBLE);
            }

            // Example: with 4 rows, the row at position 3 hides its separator.
            if (position == getItemCount()-1) {
                lineSeparator.setVisibility(View.GONE);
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

        @Override
        public void onClick(View v) {
            // Clicks on anything other than the content view go to the base holder.
            if (v.getId() != com.rnfs.R.id.content) {
                super.onClick(v);
                return;
            }
            // A holder with no bound item ignores the tap.
            if (getData() == null) return;
            // A supplied handler takes over navigation; otherwise a fragment is built and pushed
            // here.
            if (setUpTabItem != null){
                if (isAdaptive){
                    setUpTabItem.handleClickViewAll(getData(),"Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    setUpTabItem.handleClickItem(getData(), null);
                }
            } else {
                LVAFragment fragment;
                if (isAdaptive){
                    fragment = CollectionOrVideoTab.newInstance(getData(),"Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    fragment = CollectionOrVideoTab.newInstance(getData());
                }
                // The fragment tag is its class name plus the child id.
                if (fragment != null){
                    String tag = getData().getChildId();
                    TabLayoutNavigator.add(fragment,fragment.getClass().getName() + tag);
                }
            }
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // The base setup runs first. When a title view exists, the normal colour, the name or
            // title, and font 4 are then applied.
            super.setupTitleText(data);
            if(textView != null){
	            textView.setTextColor(GetPropertiesApp.getTextNormal());
                textView.setText(data.getItemNameOrTitle());
                FontHandler.setupFont(textView,4);
            }
        }
    }
}
