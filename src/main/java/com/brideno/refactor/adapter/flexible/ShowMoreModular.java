/*
 * A one-row adapter that shows a "show more" button and holds a queue of pending child adapters to
 * hand out in batches. getAndRemoveSubList polls up to modularViewDisplayLimit adapters from that
 * queue, so each call shrinks it, and getSize reports how many remain. Tapping the button passes
 * the showMoreId captured in bind to the handler's notifyItemRangeInsertedAdapter. The row shows
 * no data, so both data-source setters are empty and getItem returns a new empty TabItem.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ShowMoreModular extends BaseAdapter<TabItem, BaseHolder<TabItem>> {

    /**
     * The initial 6 is always replaced by the constructor argument.
     */
    private int modularViewDisplayLimit = 6;
    /**
     * Stores the caller's queue object itself, so polling here also removes adapters from the
     * caller's view of it.
     */
    private Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> items;
    private ModularAdapter.SetupTabItemHandlerImpl fexiableSetupTabItemHandler;
    private String showMoreId;

    public ShowMoreModular(LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl fexiableSetupTabItemHandler, int modularViewDisplayLimit, final Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> items, String showMoreId) {
        super(inflater);
        // Starts as an empty list; the data-source setters below never fill it.
        this.dataSource = new ArrayList<>();
        this.modularViewDisplayLimit = modularViewDisplayLimit;
        this.fexiableSetupTabItemHandler = fexiableSetupTabItemHandler;
        this.items = items;
        this.showMoreId = showMoreId;
    }

    public List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getAndRemoveSubList() {
        if (items == null) {
            // A missing queue yields null, not an empty list, so callers must check for it.
            return null;
        }
        // With a limit of 6 and 10 queued adapters, the first call returns 6, the second 4, and
        // the third an empty list.
        int length = Math.min(modularViewDisplayLimit, items.size());
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> m = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            m.add(items.poll());
        }
        return m;
    }

    @Override
    public TabItem getItem(int position) {
        return new TabItem();
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {

    }

    @Override
    public void setDataSourceWithoutNotify(List<TabItem> dataSource) {

    }

    @Override
    public int getLayout() {
        return R.layout.item_load_more;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row: the button itself.
        return 1;
    }

    @Override
    public void onBindViewHolder(BaseHolder<TabItem> holder, int position) {

    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public long getItemId(int position) {
        // One row only, so a constant id is enough.
        return 0;
    }

    public String getShowMoreId() {
        return showMoreId;
    }

    public int getSize() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class ViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {

        /**
         * Copied from the adapter in bind so that onClick can tell the handler which group asked
         * for more.
         */
        private String showMoreId;

        public ViewHolder(View itemView) {
            super(itemView);
            TextView showMore = (TextView) itemView.findViewById(R.id.show_more);
            FontHandler.setupFontForRest(showMore);
            showMore.setTextSize(14.0f);
            showMore.setTextColor(GetPropertiesApp.getTextNormal());
            showMore.setBackground(DrawableHelper.getRect());
            showMore.setText(LVATabUtilities.getLocalizedString(itemView.getResources().getString(R.string.show_more)));

            showMore.setOnClickListener(this);
        }

        @Override
        public void bind(BaseAdapter baseAdapter, int position) {
            super.bind(baseAdapter, position);
            // The type check guards the cast; for any other adapter showMoreId keeps its earlier
            // value, which is null if it was never set.
            if (baseAdapter instanceof ShowMoreModular) {
                this.showMoreId = ((ShowMoreModular) baseAdapter).getShowMoreId();
            }
        }

        @Override
        public void onClick(View view) {
            // The listener is only attached to the show_more view, so this check passes for every
            // click set up in the constructor.
            if (view.getId() == R.id.show_more) {
                // Reads the outer adapter's handler; when it is null, clicks do nothing.
                if (fexiableSetupTabItemHandler != null) {
                    fexiableSetupTabItemHandler.notifyItemRangeInsertedAdapter(showMoreId);
                }
            }
        }
    }

    public int getModularViewDisplayLimit() {
        return modularViewDisplayLimit;
    }
}
