/*
 * Builds the whole page in code: a vertical column with the shared toolbar titled with the
 * localized "MORE" string, then a scrolling list with one text row per overflow tab. Rows are made
 * from TabLayoutNavigator's fragment array, starting at the first index past the tabs along the
 * bottom, and each click hands that fragment to TabLayoutNavigator.add. The column is wrapped in a
 * FrameLayout that becomes the fragment's root.
 */
package com.brideno.refactor.navigator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * The "MORE" page of the bottom bar: lists the main tabs that do not fit along the bottom. A tap
 * opens that tab's screen on this page (tag "OverflowTab"); back returns to the list.
 */
public class LVATabBarOverflowTab extends LVAFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // The page background uses the app's colour scheme, and the row text uses its normal text
        // colour.
        page.setBackgroundColor(GetPropertiesApp.getColorScheme());

        View toolbar = inflater.inflate(R.layout.layout_toolbar, page, false);
        page.addView(toolbar);
        ToolBarPresenter toolBarPresenter = new ToolBarPresenter(toolbar, null);
        toolBarPresenter.setupToolbar();
        toolBarPresenter.setupHamburgerButton();
        toolBarPresenter.setupTitleToolbar(LVATabUtilities.getLocalizedString("MORE"));

        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.addView(list);
        page.addView(scrollView);

        // Page i of the main tabs shows tab i-1: the overflow page took one slot.
        Fragment[] fragments = TabLayoutNavigator.getFragments();
        int padding = LVATabUtilities.dpToPx(16);
        // E.g. with 5 tabs along the bottom and 8 fragments, rows are made for pages 5, 6 and 7; a
        // null array gives an empty list.
        for (int i = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom(); fragments != null && i < fragments.length; i++) {
            // Final copy, so each click listener opens its own row's fragment.
            final Fragment tabScreen = fragments[i];
            TextView row = new TextView(inflater.getContext());
            row.setText(LVATabUtilities.mainTabs.get(i - 1).getName());
            FontHandler.setupFont(row, 5);
            row.setTextColor(GetPropertiesApp.getTextNormal());
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same fragment instance is passed on each time its row is tapped, not a
                    // new one.
                    TabLayoutNavigator.add(tabScreen, "OverflowTab");
                }
            });
            list.addView(row);
        }
        // A tab opened from the list goes into this root view (TabLayoutNavigator.add), over the list.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(page);
        return root;
    }
}
