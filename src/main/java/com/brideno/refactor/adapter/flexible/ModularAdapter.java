/*
 * Builds a modular screen from a Tab. ModularHandler turns the tab's items into a flat list of
 * child adapters (headers, item adapters and show-more rows), which the flexible base adapter
 * renders. The inner SetupTabItemHandlerImpl is passed to the children so they can call back into
 * this adapter, either to refresh everything or to expand a show-more row in place.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brideno.core.Feature;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.List;

public class ModularAdapter extends AbstractBaseFlexibleAdapter<TabItem, BaseAdapter<TabItem,BaseHolder<TabItem>>,BaseHolder<TabItem>> {
    /**
     * Set by a field initializer, so it already exists when the constructor body hands it to
     * ModularHandler.
     */
    private SetupTabItemHandlerImpl setUpTabItem  = new SetupTabItemHandlerImpl();


    /**
     * threeItem and twoItem go to ModularHandler as its threeItem and fourItem, which set the
     * children's left and right edge flags.
     */
    public ModularAdapter(Tab tab, LayoutInflater inflater, int threeItem,int twoItem) {
        super(inflater);
        this.setItems(ModularHandler.getListItem(tab,inflater,setUpTabItem,threeItem,twoItem));
    }

    @Override
    public String getTemplateName() {
        return "Videos (Modular)";
    }

    /**
     * Returns null for any child that is not a show-more row, so the search loop skips it.
     */
    private @Nullable ShowMoreModular parseShowMoreModular(BaseAdapter baseAdapter){
        if(baseAdapter instanceof ShowMoreModular){
            return (ShowMoreModular) baseAdapter;
        }
        return null;
    }


    public void customNotifyDataSetChanged() {
        this.notifyDataChangedWithoutCrashing();
    }

    @Override
    public List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getDataSource() {
        return super.getDataSource();
    }


    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void updateAdapter() {
            customNotifyDataSetChanged();
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature data, ViewGroup viewItem, Tab tab) {

        }

        /**
         * Expands the show-more row whose id matches by inserting the adapters it held back at its
         * position. If its remaining size is within the display limit, the row is removed first
         * and the sub-list takes its place. For example, a row at index 5 with size 4 and limit 6
         * is removed, and the sub-list is inserted from index 5. Otherwise the row stays and ends
         * up after the inserted adapters.
         */
        public void notifyItemRangeInsertedAdapter(String showMoreId) {
            if(dataSource == null || showMoreId == null) return;
            final int sizeListAfterAdded = dataSource.size();
            int positionItem = -1;
            ShowMoreModular showMoreModular = null;
            // Find the position of the showMoreAdapter has showmoreID that equals showMoreId to later notifyItemRangeInserted data
            for (int i = 0; i < sizeListAfterAdded; i++) {
                 showMoreModular = parseShowMoreModular(dataSource.get(i));
                 if (showMoreModular!= null && showMoreId.equals(showMoreModular.getShowMoreId() ) ) {
                     positionItem = i;
                     break;
                 }
            }
            // showMoreModular keeps the last parsed row even when no id matched, so positionItem >
            // -1 is what confirms a match.
            if(showMoreModular != null && positionItem > -1){
                int sizeShowMore = showMoreModular.getSize();
                if(sizeShowMore > 0) {
                    int limitDisplay = showMoreModular.getModularViewDisplayLimit();
                    List<BaseAdapter<TabItem,BaseHolder<TabItem>>> subList = showMoreModular.getAndRemoveSubList();
                    if(subList != null) {
                        if(sizeShowMore <= limitDisplay){// destroy showmoreadapter
                            dataSource.remove(positionItem);
                            notifyItemRemoved(positionItem);
                        }
                        dataSource.addAll(positionItem, subList);  // Using addAll function to insert more items in the list.
                        notifyItemRangeInserted(positionItem, subList.size());
                    }
                }
            }
        }
    }

}
