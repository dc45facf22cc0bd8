/*
 * Builds the fragment for a tab or collection and fills its list. The static factories pass the
 * tab id and an optional template name in the arguments; onCreateView reads them back through
 * getTab and getTemplateName. The template decides the round-button size, the adapter and the
 * column count, and section headers stretch across all columns. An empty item list shows the
 * no-video message in place of the list.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * A tab or collection as a screen: its toolbar over the list of its items, drawn in its template
 * (or the "template_name" argument). A main tab shows the menu button, a collection opened from a
 * list the back button.
 */
public class CollectionOrVideoTab extends BaseToolbarFragment {
    protected BaseAdapter adapter;
    protected RecyclerView recyclerVideo;
    protected TextView tx_no_video;
    protected AppBarLayout appBarLayout;
    private int tabPosition = -1;
    private String templateId;

    /**
     * A bottom-bar page always gets the list fragment directly, with its parent flag and page
     * position, so it never turns into a detail screen; any other tab goes through the detail
     * check.
     */
    public static LVAFragment newInstance(Tab tab, boolean isParent, int position) {
        if (!isParent) {
            return newInstance(tab.getTabId(), null);
        }
        CollectionOrVideoTab fragment = create(tab.getTabId(), null);
        fragment.setParent(isParent);
        fragment.setTabPosition(position);
        return fragment;
    }

    public static LVAFragment newInstance(Tab tab, String templateName) {
        return newInstance(tab.getTabId(), templateName);
    }

    public static LVAFragment newInstance(TabItem tabItem) {
        return newInstance(tabItem.getChildId(), null);
    }

    public static LVAFragment newInstance(TabItem tabItem, String templateName) {
        return newInstance(tabItem.getChildId(), templateName);
    }

    /**
     * A collection of a "Collection Details" template with an About, Resources or Comments tab
     * opens as a CollectionDetailTab, any other as its list.
     */
    private static LVAFragment newInstance(String tabId, String templateName) {
        // A tab id missing from the loaded tabs gives null, and then the plain list is always
        // chosen.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        CollectionDetailTab details = CollectionDetailTab.newInstance(tabId, templateName);
        return tab != null && details.hasTabTabLayout(tab) ? details : create(tabId, templateName);
    }

    private static CollectionOrVideoTab create(String tabId, String templateName) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString("template_name", templateName);
        CollectionOrVideoTab fragment = new CollectionOrVideoTab();
        fragment.setArguments(args);
        return fragment;
    }

    /** The page of the bottom bar this tab sits on, -1 for a collection opened from a list. */
    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    protected String getTemplateName(Tab tab) {
        // A non-empty "template_name" argument wins; a null or empty one falls back to the tab's
        // own template.
        String templateName = getArguments() != null ? getArguments().getString("template_name") : null;
        return !TextUtils.isEmpty(templateName) ? templateName : tab.getTemplateName();
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public boolean isShowLoginScreen() {
        // The sign-in screen covers the tab only while no customer is signed in and the tab is
        // marked locked until sign-in.
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        recyclerVideo = view.findViewById(R.id.recyclerView);
        tx_no_video = view.findViewById(R.id.tx_no_video_available);
        tx_no_video.setTextColor(GetPropertiesApp.getColorText());
        tx_no_video.setTypeface(LVATabUtilities.getCustomFont1());
        // With no tab, no adapter or layout manager is set, and both the list and the message keep
        // their layout defaults.
        Tab tab = getTab();
        if (tab != null) {
            // removeInValidTab always returns a new list, so the items shown omit collections
            // whose tabs are not loaded.
            setUpList(inflater, tab, Helper.removeInValidTab(tab.getItemList()));
        }
        return view;
    }

    private void setUpList(LayoutInflater inflater, Tab tab, final List<TabItem> tabItems) {
        final String templateName = getTemplateName(tab);
        // The button width is in px: at density 2, the small-thumbnail template gives 60 and any
        // other template 72.
        int roundButtonWidth = (int) (LVATabUtilities.getScreenDensity()
                * (templateName.equals("Videos (Small Thumbnails)") ? 30 : 36));
        adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, roundButtonWidth, templateName);

        int column = UtilityTablet.calculateNumberOfColumns(getResources());
        if (TabConfig.isGridLayoutDisplay(templateName)) {
            // Grid templates add a column: 1 becomes 2 and 3 becomes 4, while 0 stays 0 because it
            // is doubled.
            column = column < 2 ? column * 2 : column + 1;
        }
        final int columns = column;
        if (columns > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columns);
            // Positions are read from the same list given to the adapter below, so both must hold
            // the same items in the same order; a header fills the whole row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return tabItems.get(position).isSectionHeader() ? columns : 1;
                }
            });
            recyclerVideo.setLayoutManager(gridLayoutManager);
        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        // The same padding goes on every side; columns tells the decoration how to share out the
        // side padding across the grid.
        recyclerVideo.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding, columns));
        recyclerVideo.setAdapter(adapter);
        adapter.setDataSource(tabItems);

        // An empty list hides the RecyclerView and shows the no-video text; otherwise the reverse.
        tx_no_video.setVisibility(tabItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerVideo.setVisibility(tabItems.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
