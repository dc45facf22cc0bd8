/*
 * Supplies the item_child_video_scroll layout and an empty template name for a scrolling child
 * video list. setDataSource copies every non-header item and then redraws.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ChildScrollVideoItemAdapter extends BaseChildScrollVideoItemAdapter {

    public ChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int widthRoundButton, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, widthRoundButton, setUpTabItem);
    }


    @Override
    public int getLayout() {
        return com.brideno.core.R.layout.item_child_video_scroll;
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // Null or empty input returns before clearing, so the current items stay on screen.
        if (dataSource == null || dataSource.size() == 0) {
            return;
        }
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<TabItem>();
        }
        this.dataSource.clear();

        for (TabItem item : dataSource) {
            if (!item.isSectionHeader()) {
                this.dataSource.add(item);
            }
        }

        // notifyDataSetChanged can throw IllegalStateException while the RecyclerView is computing
        // a layout or scrolling. Any exception is swallowed, and the list still holds the new
        // items.
        try {
            notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getTemplateName() {
        return "";
    }

}
