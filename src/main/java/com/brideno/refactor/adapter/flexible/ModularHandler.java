/*
 * Flattens a Tab into the ordered list of child adapters that ModularAdapter shows. Each top-level
 * item's child id looks up a sub-tab in LVATabUtilities.vidAppTabs, and the sub-tab's template
 * name picks the shape. The shape is a single horizontal-scroll adapter, a header plus one
 * carousel adapter, or a header followed by one adapter per sub-item. For templates that allow it,
 * items past the display limit are held in a ShowMoreModular row. setRightItem sets each adapter's
 * left and right edge flags from its index and the template's layout kind.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.brideno.config.TabConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

class ModularHandler {

    /**
     * Joins the results for each item in tab order; a null tab throws at once, and items without a
     * loaded sub-tab add nothing.
     */
    static @NonNull List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(Tab tab, LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl setUpTabItem, int threeItem, int fourItem) {
        Objects.requireNonNull(tab,"tab is null");
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> listItem = new ArrayList<>();
        for (TabItem tabItem : tab.getItemList()) {
            listItem.addAll(getListItem(tabItem, inflater, setUpTabItem,threeItem,fourItem));
        }
        return listItem;
    }

    private static @NonNull List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getListItem(TabItem parentTabItem, LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl setupTabItemHandler,int threeItem, int fourItem) {
        if (parentTabItem == null) return Collections.emptyList();
        Tab subTab = LVATabUtilities.vidAppTabs.get(parentTabItem.getChildId());
        // Items whose child id has no loaded sub-tab are dropped silently.
        if(subTab == null) return Collections.emptyList();
        if (subTab.getTemplateName().equals("Videos (Horizontal Scroll)") || subTab.getTemplateName().equals("Videos (Horizontal Scroll)")) {
            String subTabID = parentTabItem.getChildId();//use ID of item under main tab as a sub tab
            if (!subTab.hasChildren()) return Collections.emptyList();
            // A one-entry tab that carries the sub-tab's template and id wraps the parent item
            // itself, so the factory builds one horizontal-scroll adapter bound to that item
            // rather than to the sub-tab's items.
            Tab tabForCarousel = new Tab();
            tabForCarousel.setTemplateName(subTab.getTemplateName());
            tabForCarousel.setTabId(subTab.getTabId());

            Map<String, TabItem> itemMapForCarousel = new HashMap<>(1);
            itemMapForCarousel.put(subTabID,
                    parentTabItem
            );
            tabForCarousel.setTabItems(itemMapForCarousel);
            tabForCarousel.setContainVideo(false);
            BaseAdapter<TabItem, BaseHolder<TabItem>> insideItemAdapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tabForCarousel, 0, setupTabItemHandler, tabForCarousel.getTemplateName(), true);
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> listItem = new ArrayList<>(1);
            List<TabItem> listTabItem = new ArrayList<>(1);
            listTabItem.add(parentTabItem);
            insideItemAdapter.setDataSource(listTabItem);
            listItem.add(insideItemAdapter);
            insideItemAdapter.setRightItem(false);
            insideItemAdapter.setLeftItem(false);
            return listItem;
        } else if(subTab.getTemplateName().equals("Videos (Large Thumbnail Carousel)")){
            // The large carousel gives a header from the sub-tab (both edge flags true) followed
            // by one adapter holding all sub-items, with no show-more limit.
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> listItem = new ArrayList<>(2);
            TitleHeaderAdapter titleHeaderAdapter = new TitleHeaderAdapter(inflater, subTab,0,setupTabItemHandler);
            List<TabItem> subListTabItem = subTab.getItemList();
            Log.d("BRIDENO", "TitleHeaderViewHolder: "+subListTabItem.size());
            List<TabItem> headerList =  new ArrayList<>(1);
            // The header binds a collection-type TabItem whose child id is the sub-tab id.
            headerList.add(parse(subTab));
            titleHeaderAdapter.setDataSource(headerList);// set title header for carousel
            listItem.add(titleHeaderAdapter);
            titleHeaderAdapter.setLeftItem(true);
            titleHeaderAdapter.setRightItem(true);

            BaseAdapter<TabItem, BaseHolder<TabItem>> carouselItemAdapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, subTab,0,setupTabItemHandler,subTab.getTemplateName());
            carouselItemAdapter.setDataSource(subListTabItem);
            listItem.add(carouselItemAdapter);
            carouselItemAdapter.setRightItem(false);
            carouselItemAdapter.setLeftItem(false);

            return listItem;
        }

        // The default shape puts a header at index 0, then one adapter per sub-item, each wrapping
        // a single item.
        List<TabItem> subListTabItem = subTab.getItemList();
        int subTabSize = subListTabItem.size();
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> listItem = new ArrayList<>(subTabSize + 1);

        TitleHeaderAdapter adapterHeader = new TitleHeaderAdapter(inflater, subTab,0,setupTabItemHandler);
        List<TabItem> headerList =  new ArrayList<>(1);
        headerList.add(parse(subTab));
        adapterHeader.setDataSource(headerList);
        listItem.add(adapterHeader);

        setRightItem(subTab,0,adapterHeader,threeItem,fourItem);

        boolean shouldDisplayShowMore = isDisplayShowMore(subTab.getTemplateName());
        // count is -1 when show-more does not apply and is read only under shouldDisplayShowMore.
        // For example, 10 sub-items with limit 4 give 4 visible adapters and a ShowMoreModular
        // holding the other 6; with limit 12, all 10 are shown and no show-more row is added.
        int count =  (shouldDisplayShowMore ? subTab.getModularViewDisplayLimit() : -1);
        int sizeCountCompare = shouldDisplayShowMore ? Math.min(count,subTabSize) : subTabSize;

        for (int i = 0; i < sizeCountCompare ; i++) {
            listItem.add(getTabItemBaseHolderBaseAdapter(inflater, setupTabItemHandler,threeItem,fourItem, subTab, subListTabItem, i));
        }
        if(shouldDisplayShowMore && subTabSize > count){
            // The held-back adapters are built right away and get edge flags from their sub-item
            // index, just like the visible ones.
            Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> mQueueList = new LinkedList<>();
            for (int i = count; i<subTabSize;i++) {
                mQueueList.offer(getTabItemBaseHolderBaseAdapter(inflater, setupTabItemHandler, threeItem,fourItem, subTab, subListTabItem, i));
            }
            // The show-more row is keyed by the sub-tab id, which ModularAdapter matches in
            // notifyItemRangeInsertedAdapter.
            listItem.add(new ShowMoreModular(inflater,setupTabItemHandler,count,mQueueList,subTab.getTabId()));
        }
        return listItem;
    }

    private static @NonNull BaseAdapter<TabItem, BaseHolder<TabItem>> getTabItemBaseHolderBaseAdapter(LayoutInflater inflater,
                                                                                                 FexiableSetupTabItemHandler setupTabItemHandler,
                                                                                                 int threeItem,

                                                                                                 int fourItem, Tab parentTab,
                                                                                                 List<TabItem> subListTabItem,
                                                                                                 int i
    ) {
        // Each sub-item becomes a one-item tab that inherits the parent template, and the factory
        // picks the adapter for that template; passing i+1 skips the header at index 0 when
        // setting edge flags.
        Tab tabItem = parse(subListTabItem.get(i),parentTab.getTemplateName());
        BaseAdapter<TabItem, BaseHolder<TabItem>> itemAdapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tabItem, 0, setupTabItemHandler, tabItem.getTemplateName());
        itemAdapter.setDataSourceWithoutNotify(tabItem.getItemList());
        setRightItem(parentTab,i+1, itemAdapter, threeItem, fourItem);
        return itemAdapter;
    }

    private static boolean isDisplayShowMore(String name) {
        return name.equals("Videos (Small Thumbnails)")
        || name.equals("Videos (Large Thumbnails No Button)")
        || name.equals("Videos (Large Thumbnails With Button)")
        || name.equals("Videos (Tile View - Title Below)")
        || name.equals("Videos (Landscape Tile View)")
        || name.equals("Videos (Large Thumbnails Top Title)");
    }

    /**
     * Wraps one item in a tab under the given template; the overload below goes the other way,
     * turning a tab into a header item.
     */
    private static @NonNull Tab parse(@NonNull TabItem tabItem, String parentTemplate) {
        Tab tab = new Tab();
        tab.setTemplateName(parentTemplate);
        Map<String, TabItem> itemMapForCarousel = new HashMap<>(1);
        itemMapForCarousel.put(tabItem.getChildId(), tabItem);
        tab.setTabItems(itemMapForCarousel);
        return tab;
    }
    private static @NonNull TabItem parse(@NonNull Tab tab) {
        TabItem tabItem = new TabItem();
        tabItem.setType("collection");
        tabItem.setChildId(tab.getTabId());
        return tabItem;
    }


    /**
     * Index 0, the header, is both left and right, and linear templates clear both flags. Grid
     * templates set right for column 0 and left for column 1 of index % fourItem (2 when fourItem
     * is 0). Any other template keeps left true and sets right on every threeItem-th index. For
     * example, a grid with fourItem 3 at index 4 gives 4 % 3 = 1, so left is true and right is
     * false.
     */
    private static void setRightItem(Tab subTab,int index,BaseAdapter itemAdapter,int threeItem,int fourItem) {
        itemAdapter.setLeftItem(true);
        if(index == 0){
            itemAdapter.setRightItem(true);
        }
        else if(TabConfig.isLinearLayoutDisplay(subTab.getTemplateName())){
            itemAdapter.setRightItem(false);
            itemAdapter.setLeftItem(false);
        } else if(TabConfig.isGridLayoutDisplay(subTab.getTemplateName())){
            int myThreeItem = fourItem == 0 ? 2 : fourItem;
            int collectionIndex = index % (myThreeItem); // column position of the item within its grid row
            itemAdapter.setRightItem(collectionIndex==0);
            itemAdapter.setLeftItem(collectionIndex==1);
        }
        else{
            int myThreeItem = threeItem == 0 ? 1 : threeItem;// prevent modulo by zero when threeItem = 0
            itemAdapter.setRightItem(index % myThreeItem == 0);
        }
    }
}
