/*
 * Calendar fragment that differs from its parent only in the layout it inflates and in a factory
 * that stores the tab id.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.core.R;

/**
 * The calendar as a page of a sub-navigation tab: the tab's own toolbar stays, so the page shows
 * only the React view.
 */
public class CalendarFragmentInsideNestScrollView extends CalendarFragment {

    public static CalendarFragmentInsideNestScrollView newInstance(String tabId) {
        // The tab id travels in the arguments bundle, which the system keeps when it re-creates
        // the fragment.
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CalendarFragmentInsideNestScrollView fragment = new CalendarFragmentInsideNestScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_react_fragment;
    }
}
