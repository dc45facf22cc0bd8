/*
 * Builds one scrolling grid for a modular tab. ModularAdapter flattens the tab's collections into
 * rows, and a span lookup sizes each row from its own column count. The arguments carry the tab id
 * and, for newInstanceInside, an inside flag that hides the toolbar. The empty-state label is
 * shown when the adapter ends up with no items.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * A "Videos (Modular)" tab: one section per collection of the tab, each a title row with "View
 * all" and the collection's items in the collection's own template, rows and tiles side by side.
 * Opened inside a sub-navigation tab it has no toolbar.
 */
public class ModularTab extends BaseToolbarFragment {

    public static ModularTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ModularTab fragment = new ModularTab();
        fragment.setArguments(args);
        return fragment;
    }

    public static ModularTab newInstanceInside(String tabId) {
        ModularTab fragment = newInstance(tabId);
        // Added to the same Bundle that newInstance already attached, so it travels with the tab
        // id.
        fragment.getArguments().putBoolean("inside", true);
        return fragment;
    }

    @Override
    protected boolean beShouldDisplayToolbar() {
        // A missing flag reads as false, so plain newInstance tabs show the toolbar.
        return !getArguments().getBoolean("inside");
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
        Tab tab = getTab();
        if (tab == null) {
            // Without a tab the inflated layout is returned as is, with no list or empty label set
            // up.
            return view;
        }
        // Rows take the whole width; tiles share it, so the grid has as many spans as both counts
        // allow.
        int columns = UtilityTablet.calculateNumberOfColumns(getResources());
        // E.g. 1 column gives 2 tile columns and 2 spans; 3 columns give 4 tile columns and 3 × 4
        // = 12 spans.
        int tileColumns = columns < 2 ? columns * 2 : columns + 1;
        final int spans = columns * tileColumns;
        final ModularAdapter adapter = new ModularAdapter(tab, inflater, columns, tileColumns);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spans);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BaseAdapter<TabItem, BaseHolder<TabItem>> row = adapter.getDataSource().get(position);
                // With 12 spans, a header takes 12, a row with column 4 takes 3 so four fit per
                // line, and a column of 0 is raised to 1 and fills the line.
                return row.isModularHeader() ? spans : spans / Math.max(1, Math.min(row.getColumn(), spans));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        recyclerView.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding, spans));
        recyclerView.setAdapter(adapter);
        // The label shows only when the adapter produced no rows at all.
        view.findViewById(R.id.tx_no_video_available).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
