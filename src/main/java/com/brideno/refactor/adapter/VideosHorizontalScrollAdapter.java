/*
 * Shows each qualifying collection as a row that holds its own horizontally scrolling list of the
 * items in that collection's sub tab. setDataSource keeps only collections whose tab has children.
 * Each row holder builds a ChildScrollVideoItemAdapter on a horizontal LinearLayoutManager. All
 * rows share one RecycledViewPool and one divider decoration, both created in the constructor.
 * bind looks up the sub tab in LVATabUtilities.vidAppTabs by the item's child id and fills the
 * inner list. Clicks on the row's content area go to setUpTabItem when it is set; otherwise they
 * open a CollectionOrVideoTab through TabLayoutNavigator, and isAdaptive picks the template.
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

public class VideosHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * One pool is shared by every row's inner RecyclerView, so inner item views scrolled off in
     * one row can be reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Changed only through setAdaptive; onClick reads it to decide whether the "Collection Details
     * Large Thumbnail No Button" template name is passed on.
     */
    private boolean isAdaptive = false;

    /**
     * A single instance is built in the constructor and added to every row's inner RecyclerView.
     */
    private DividerItemDecoration dividerItemDecoration;

    VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

    VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        // getDimension returns pixels as a float and the cast drops the fraction, so 12.75 becomes
        // 12. The same value is passed as two of the divider's five arguments.
        int paddingItem = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        dividerItemDecoration = new DividerItemDecoration(0, 0, paddingItem, paddingItem, 0);
        // The shared pool may keep up to 25 spare views of view type 0 instead of its default
        // limit.
        recycledViewPool.setMaxRecycledViews(0, 25);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_horizontal_scroll;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Horizontal Scroll)";
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        TabItemViewHolder tabItemViewHolder = new TabItemViewHolder(inflater.inflate(layout, parent, false));
        // The shared pool is attached when the row is created, so a row built later still draws
        // from the same pool.
        tabItemViewHolder.itemRecyclerView.setRecycledViewPool(recycledViewPool);
        return tabItemViewHolder;
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }

    @Override
    public void setPadding(int padding) {
        // Only stores the value; no view is touched here.
        this.padding = padding;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Prefetch settings apply only when the outer list uses a LinearLayoutManager, with 4
        // items prefetched up front; other layout managers are left as they are.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setInitialPrefetchItemCount(4);
        }
    }

    @Override
    public void onViewRecycled(BaseHolder<TabItem> holder) {

    }

    /**
     * Each row holder owns an inner RecyclerView and its own inner adapter, and rebinds that
     * adapter on every bind.
     */
    class TabItemViewHolder extends BaseTabItemViewHolder {

        private RecyclerView itemRecyclerView;

        private View lineSeparator;

        ChildScrollVideoItemAdapter adapter;

        TabItemViewHolder(View itemView) {
            super(itemView);
            itemRecyclerView = itemView.findViewById(R.id.itemRecyclerView);
            itemRecyclerView.addItemDecoration(dividerItemDecoration);

            lineSeparator = itemView.findViewById(R.id.line_separator);

            // The inner adapter starts with a null tab; bind supplies the real sub tab through
            // setTab.
            adapter = new ChildScrollVideoItemAdapter(inflater, null, roundButtonWidth, setUpTabItem);

            // Marks the inner list's size as independent of its contents, so data changes do not
            // relayout the row.
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            itemRecyclerView.setAdapter(adapter);

            // The content view id comes from the com.rnfs resources. The listener is added only if
            // the inflated layout contains that view, and onClick handles it.
            View content = itemView.findViewById(com.rnfs.R.id.content);
            if (content != null) {
                content.setOnClickListener(this);
            }
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            String labelRunningTimeStr = "";
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1)
                    labelRunningTimeStr = data.mediaCount + " ITEMS";
                else labelRunningTimeStr = data.mediaCount + " ITEM";
            } else if (LVATabUtilities.getAppId().equals("MikeDFitness")) {
            }

            // A non-empty count label uses the running-time color at size 12. An empty one falls
            // back to the localized view-all string in textColor with font style 9.
            if (!TextUtils.isEmpty(labelRunningTimeStr)) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFontForRest(labelRunningTime);
                labelRunningTime.setTextSize(12);
                labelRunningTime.setText(labelRunningTimeStr.toLowerCase());
                labelRunningTime.setVisibility(View.VISIBLE);
            } else {
                labelRunningTime.setTextColor(textColor);
                FontHandler.setupFont(labelRunningTime, 9);
                String viewAllHorizontalScroll = labelRunningTime.getResources().getString(R.string.view_all_horizontal_scoll);
                labelRunningTime.setText(LVATabUtilities.getLocalizedString(viewAllHorizontalScroll));
                labelRunningTime.setVisibility(View.VISIBLE);
            }

            // The sub tab may not be loaded yet; then the inner list is cleared and the
            // loading icon stays visible.
            Tab subTab = LVATabUtilities.vidAppTabs.get(data.getChildId());
            // The spinner is shown and the inner list is cleared before the sub tab is checked, so
            // a recycled row never keeps the items of the row it showed before.
            loadingIcon.setVisibility(View.VISIBLE);
            // The data is set without notifying, and then a full refresh is notified explicitly.
            adapter.setDataSourceWithoutNotify(new ArrayList<TabItem>());
            adapter.notifyDataSetChanged();
            if (subTab != null) {
                List<TabItem> tabItems = subTab.getItemList();
                // setTab runs even when the sub tab has no items yet.
                adapter.setTab(subTab);
                // An empty or null item list leaves the inner list empty and keeps the
                // spinner showing.
                if (tabItems != null && tabItems.size() > 0) {
                    adapter.setDataSource(tabItems);
                    loadingIcon.setVisibility(View.GONE);
                }

                // Hides the label only when the sub tab was found and the item is a web view
                // collection.
                if (data.isWebViewCollection()) {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }

            // Checks the app-wide LVATabUtilities.dataSource, not the item's own data source. When
            // it is not Pivotshare, the separator keeps whatever visibility it already had.
            if (LVATabUtilities.dataSource.equals("Pivotshare")) {
                lineSeparator.setVisibility(View.VISIBLE);
            }

            if (position == getItemCount() - 1) {
                lineSeparator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on any view other than the content area go to the base holder's handling.
            if (v.getId() != com.rnfs.R.id.content) {
                super.onClick(v);
                return;
            }
            if (getData() != null) {
                LVAFragment tabToGo = null;
                // When a handler is set it takes the click and no tab is pushed here. In adaptive
                // mode it gets handleClickViewAll with the large-thumbnail template; otherwise it
                // gets handleClickItem.
                if (setUpTabItem != null) {
                    if (isAdaptive) {
                        setUpTabItem.handleClickViewAll((TabItem) getData(), "Videos (Collection Details Large Thumbnail No Button)");
                    } else {
                        setUpTabItem.handleClickItem((TabItem) getData(), null);
                    }
                } else {
                    if (isAdaptive) {
                        tabToGo = CollectionOrVideoTab.newInstance((TabItem) getData(),
                                "Videos (Collection Details Large Thumbnail No Button)");
                    } else {
                        tabToGo = CollectionOrVideoTab.newInstance((TabItem) getData());
                    }
                    if (tabToGo != null) {
                        // The navigator tag is the tab class name plus the sub tab id, so each
                        // collection gets its own tag.
                        String subTabId = ((TabItem) getData()).getChildId();
                        TabLayoutNavigator.add(tabToGo, tabToGo.getClass().getName() + subTabId);
                    }
                }
            }
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        protected void setupTitleText(TabItem data) {
            super.setupTitleText(data);

            if (textView != null) {
                textView.setTextColor(GetPropertiesApp.getTextNormal());
                textView.setText(data.getItemNameOrTitle());
                FontHandler.setupFont(textView, 4);
            }
        }
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list is ignored, so the previous data stays in place.
        if (dataSource == null) {
            return;
        }

        // Only collections whose tab has children are shown as rows
        List<TabItem> tabItems = new ArrayList<>();
        for (TabItem tabItem : dataSource) {
            if (tabItem.isCollection()) {
                Tab tab = tabItem.getTab();
                if (tab != null && tab.hasChildren()) {
                    tabItems.add(tabItem);
                }
            }
        }

        super.setDataSource(tabItems);
    }

    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }
}
