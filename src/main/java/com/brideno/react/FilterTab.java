/*
 * Hosts the "Search" React component as a filter screen that can run full-screen or inside a tab
 * layout. The static factories store the template, tab id and a fix-screen flag in the fragment
 * arguments. Those arguments later decide the properties sent to React, the toolbar buttons and
 * title, and whether the fragment registers with FixScreenNavigator while attached. Arguments must
 * be set before the fragment attaches, because isFixScreenFragment reads them in onAttach and
 * onDetach.
 */
package com.brideno.react;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FixScreenNavigator;
import com.brideno.refactor.toolbar.SetUpToolbar;

public class FilterTab extends ReactFragment implements View.OnClickListener {
    public static final String FILTER_TEMPLATE = "FilterTemplate";
    /**
     * Arguments are set here, before the fragment is attached, so every later lifecycle call sees
     * the same flag.
     */
    private static FilterTab newInstance(String template, String tabId, boolean isFixScreen) {
        Bundle args = new Bundle();
        FilterTab fragment = new FilterTab();
        args.putString(FILTER_TEMPLATE, template);
        args.putString("tabId", tabId);
        args.putBoolean(IS_FIX_SCREEN, isFixScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public static FilterTab newInstanceFullScreen(String template, String tabId) {
        return newInstance(template, tabId, true);
    }
    public static FilterTab newInstanceInTabLayout(String template, String tabId) {
        return newInstance(template, tabId, false);
    }

    /**
     * Builds a different fragment type with the same template and tab id but stores no fix-screen
     * flag.
     */
    public static FilterFragmentInsideNestedScrollView newInstanceInsideNestedScrollView(String template, String tabId) {
        Bundle args = new Bundle();
        args.putString(FILTER_TEMPLATE, template);
        args.putString("tabId", tabId);
        FilterFragmentInsideNestedScrollView fragment = new FilterFragmentInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String IS_FIX_SCREEN = "isfixscreen";
    public FilterTab() { super(); }

    @Override
    public boolean isFixScreenFragment() {
        // Missing arguments count as not fix-screen, so such an instance takes the tab-layout path
        // and never registers with FixScreenNavigator.
        return getArguments() != null && getArguments().getBoolean(IS_FIX_SCREEN);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_filter;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    public Bundle getInitialProperties() {
        // Starts from the shared design and app properties and adds the filter-specific keys to
        // them.
        Bundle properties = getStandardProperties();
        if (getArguments() != null) {
            String tabId = getArguments().getString("tabId");
            // The tab id can be absent or unknown, in which case get returns null and ShowFilter
            // is left unset.
            Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
            if (tab != null && tab.getProperties() != null && !tab.getProperties().isEmpty()) {
                String showFilter = (String) tab.getProperties().get("NavBarFilterView");
                // Because && binds tighter than ||, this reads as (NavBarFilterView is "1") or
                // (template id is "18"). For example, a tab with NavBarFilterView "0" and template
                // "18" still gets ShowFilter true.
                if (!TextUtils.isEmpty(showFilter) && showFilter.equals("1") || tab.getTemplateId().equals("18"))
                    properties.putBoolean("ShowFilter", true);
            }
            // The template is passed on whether or not a tab was found.
            properties.putString(FILTER_TEMPLATE, getArguments().getString(FILTER_TEMPLATE));
        }
        return properties;
    }

    private void setupBackAction(View rootview) {
        ImageView back = rootview.findViewById(R.id.im_expand);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
    }

    private void setupMenuAction(View rootview) {
        ImageView menu = rootview.findViewById(R.id.menu_button);
        menu.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        menu.setOnClickListener(this);
        menu.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the leading button and title in this order. A fix-screen fragment gets a back arrow
     * and the localized search title. A known tab with custom nav bar text shows only that text,
     * with no button. A known tab without it shows the menu button and the tab title. With no tab,
     * it falls back to the back arrow and the search title.
     */
    private void setupToolbar(View rootview) {
        Toolbar toolbar = rootview.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView title_toolbar = rootview.findViewById(R.id.title_text);
        String title = getString(R.string.search);
        String search_title = LVATabUtilities.getLocalizedString(title);
        String tabId = getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (isFixScreenFragment()) {
            setupBackAction(rootview);
            SetUpToolbar.setupTitleToolbar(title_toolbar, search_title);
        } else if (tab != null) {
            String customNavBar = tab.getNavBarTitleText();
            if (!TextUtils.isEmpty(customNavBar)) {
                SetUpToolbar.setupNavBarText(title_toolbar, customNavBar);
            } else {
                setupMenuAction(rootview);
                SetUpToolbar.setupTitleToolbar(title_toolbar, tab.getTitle());
            }
        } else {
            setupBackAction(rootview);
            SetUpToolbar.setupTitleToolbar(title_toolbar, search_title);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Only the toolbar view is passed on, so every findViewById in setupToolbar searches the
        // toolbar's own subtree.
        if (toolbar != null) setupToolbar(toolbar);
    }
    @Override
    public void onClick(View v) {
        // One listener serves both buttons, and the view id tells them apart.
        int id = v.getId();
        if (id == R.id.menu_button) {
            // The static main activity reference may be null, in which case the tap does nothing.
            if(LVATabUtilities.mainActivity != null)
                LVATabUtilities.mainActivity.openDrawerLayout();
        } else if (id == R.id.im_expand) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (isFixScreenFragment()) {
            // Runs after super.onAttach and is paired with detach in onDetach. Both check the same
            // argument flag, so the calls stay balanced.
            FixScreenNavigator.getInstance().attach();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isFixScreenFragment()) {
            FixScreenNavigator.getInstance().detach();
        }
    }
}
