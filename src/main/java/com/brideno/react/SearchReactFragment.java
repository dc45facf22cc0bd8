package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class SearchReactFragment extends BaseReactFixScreenFragment {
    public static SearchReactFragment newInstance() {
        Bundle args = new Bundle();
        SearchReactFragment fragment = new SearchReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_react;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public boolean isFixScreenFragment() {
        return true;
    }

    private ToolBarPresenter toolBarPresenter;

    private void setupToolbarView(View view) {
        String tabId = getTabId();
        // With no stored tab id this looks up "SearchScreen". When that is not in the table, a
        // temporary Tab named with the localized search string is used.
        Tab currentTab = LVATabUtilities.vidAppTabs.get(tabId);
        if (currentTab == null) {
            currentTab = new Tab();
            currentTab.setName(LVATabUtilities.getLocalizedString(getString(R.string.search)));
            currentTab.setIsMainTab("");
        }
        toolBarPresenter = new ToolBarPresenter(view, currentTab);
        toolBarPresenter.setupToolbarView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolBarView = view.findViewById(R.id.toolbar);
        // Layouts without a toolbar view simply get no presenter.
        if (toolBarView != null) {
            setupToolbarView(toolBarView);
        }
    }

    @Nullable
    @Override
    public String getTabId() {
        // Falls back to the fixed id "SearchScreen" when the superclass returns null or an empty
        // string.
        return !TextUtils.isEmpty(super.getTabId()) ? super.getTabId() : "SearchScreen";
    }

    @Override
    public void onDestroyView() {
        // The presenter is released and cleared before super.onDestroyView, matching its creation
        // in onViewCreated.
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
