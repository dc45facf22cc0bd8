/*
 * FilterTab with only the layout swapped for the bare React layout; all other behaviour comes from
 * FilterTab.
 */
package com.brideno.react;

import com.brideno.core.R;

/**
 * The search and filter screen as a page of a sub-navigation tab: the tab's own toolbar stays, so
 * the page shows only the React view.
 */
public class FilterFragmentInsideNestedScrollView extends FilterTab {

    @Override
    protected int getLayout() {
        return R.layout.layout_react_fragment;
    }
}
