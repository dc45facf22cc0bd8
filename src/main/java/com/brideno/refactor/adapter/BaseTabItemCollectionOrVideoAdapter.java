/*
 * Base adapter for tab-item lists that may contain section header rows. onCreateViewHolder is
 * final: header items get a SectionHeaderHolder, and every other view type is built by the
 * subclass through onCreateViewHolderInsideChild. For the "today" tab, both constructors report an
 * empty shared video map through the handler's onErrorNullVideo. customNotifyDataSetChanged
 * reloads the items from the tab and shows or hides the list depending on whether any remain.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

public abstract class BaseTabItemCollectionOrVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {


    private static final int SECTION_HEADER_TYPE = 10001;

    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int widthRoundButton) {
        super(inflater, tab, widthRoundButton);
        // A today tab with no videos in the shared map triggers the handler's error callback, but
        // only when a handler is present.
        if (tab.isTodayTab() && LVATabUtilities.vidAppVideos.size() == 0) {
            if (setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }
        }
    }
    public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int widthRoundButton, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, widthRoundButton, setUpTabItem);
        if (tab.isTodayTab() && LVATabUtilities.vidAppVideos.size() == 0) {
            if (this.setUpTabItem != null) {
                this.setUpTabItem.onErrorNullVideo();
            }
        }
    }
    /*======== OVRIDE ========*/
    @Override
    public void customNotifyDataSetChanged() {
        // Only the today tab reloads its items from the tab on each refresh, and it hides the list
        // when it ends up empty.
        if(tab.isTodayTab()){
            dataSource.clear();
            dataSource.addAll(tab.getItemList());
            if (dataSource.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
        super.customNotifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null dataSource and an in-range position, since it reads the item without
        // any guard.
        if(dataSource.get(position).isSectionHeader()){
            return SECTION_HEADER_TYPE;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A today tab is always made visible on attach; a later customNotifyDataSetChanged may
        // hide it again if it has no items.
        if(tab.isTodayTab()){
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override

    public final BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == SECTION_HEADER_TYPE) {
            // Header rows get a fixed template-name string plus the adapter's handler.
            return new SectionHeaderHolder(inflater.inflate(com.brideno.core.R.layout.item_section_header, parent, false),
                    "Videos (Large Thumbnails No Button)", setUpTabItem);
        }

        return onCreateViewHolderInsideChild(parent,viewType);
    }

    public abstract BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType);
}
