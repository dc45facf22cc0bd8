/*
 * Shows search results for a keyword that arrives either as a fragment argument or through a
 * broadcast. Each search runs on an AsyncTask that calls SearchPresenter off the UI thread, then
 * switches between the spinner, the "no item" text and the result list. The adapter is built in
 * onCreateView from the "SearchScreen" tab, which is created if it is missing, and attached in
 * onViewCreated. The receiver is registered in onAttach and unregistered in onDetach, and any
 * running search is cancelled in onDestroyView.
 */
package com.brideno.refactor.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;

import java.util.List;

public class SearchFragment extends BaseToolbarFragment {

    private TextView textNoItem;

    private RecyclerView recyclerView;

    private BaseAdapter adapter;

    /**
     * Most recent search task; replaced on each search and cancelled and cleared when the view is
     * destroyed.
     */
    private GettingResultSearchs gettingResultSearchs;

    private ProgressBar mainLoadingSpinner;

    private ReSearchBroadcast reSearchBroadcast;

    /**
     * Serves as both the argument key in newInstance and the extra key read from the search
     * broadcast.
     */
    public static final String KEY_WORK = "key_work";

    /**
     * UI toggling is skipped until onViewCreated has bound the spinner. A new task is started
     * every time; cancelling an older one is left to the broadcast receiver.
     */
    private void RunGettingResult(String keyWork) {
        if (mainLoadingSpinner != null) {
            recyclerView.setVisibility(View.GONE);
            mainLoadingSpinner.setVisibility(View.VISIBLE);
            textNoItem.setVisibility(View.GONE);
        }
        gettingResultSearchs = new GettingResultSearchs();
        gettingResultSearchs.execute(keyWork);
    }

    /**
     * Builds the search tab from the shared tab map; used only when no "SearchScreen" tab exists
     * yet.
     */
    private Tab getAndAddSearchTab() {
        return GettingTabDataUseCase.setUpSearchScreenTab(LVATabUtilities.vidAppTabs);
    }

    public static SearchFragment newInstance(String strKeyWork) {
        Bundle args = new Bundle();
        args.putString(KEY_WORK, strKeyWork);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void registerBroadcast(Context context) {
        // Reuses the existing receiver instance if one was already created.
        if (reSearchBroadcast == null) reSearchBroadcast = new ReSearchBroadcast();
        context.registerReceiver(reSearchBroadcast, new IntentFilter("com.brideno.core.ACTION_SEARCH"));
    }

    private void unregisterBroadcast(Context context) {
        if (reSearchBroadcast != null) context.unregisterReceiver(reSearchBroadcast);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    public String getTabId() {
        return "SearchScreen";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerBroadcast(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the same id that getTabId returns; the fallback keeps currentTab non-null for
        // the adapter factory.
        Tab currentTab = LVATabUtilities.vidAppTabs.get("SearchScreen");
        if (currentTab == null) {
            currentTab = getAndAddSearchTab();
        }

        // Created before the view is inflated so that onViewCreated can attach it to the list.
        adapter = CollectionOrVideoAdapterFactory.getAdapter(inflater, currentTab, 0, currentTab.getTemplateName());

        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute, so
        // no result touches views that no longer exist.
        if (gettingResultSearchs != null && !gettingResultSearchs.isCancelled()) {
            gettingResultSearchs.cancel(true);
            gettingResultSearchs = null;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, while getContext still returns the context the
        // receiver was registered on.
        unregisterBroadcast(getContext());
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_items);
        //Apply grid
        final int numberOfColumns = UtilityTablet.calculateNumberOfColumns(getResources());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                0,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                numberOfColumns);
        recyclerView.addItemDecoration(itemDecoration);

        // More than one column gives a grid; a single column gives a plain vertical list.
        if (numberOfColumns > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(LVATabUtilities.context, numberOfColumns);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        recyclerView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView.setAdapter(adapter);

        View bgApp = view.findViewById(R.id.content);
        bgApp.setBackgroundColor(GetPropertiesApp.getColorScheme());

        textNoItem = (TextView) view.findViewById(R.id.no_item);
        FontHandler.setupFont(textNoItem, 9);
        textNoItem.setTextColor(GetPropertiesApp.getColorText());

        mainLoadingSpinner = (ProgressBar) view.findViewById(R.id.mainLoadingSpinner);
        // "#" is prefixed to the stored highlight value so that Color.parseColor gets a hex
        // string, for example "FF0000" becomes "#FF0000".
        mainLoadingSpinner.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")), PorterDuff.Mode.MULTIPLY);

        // A search starts here only for a non-empty argument; otherwise the screen waits for a
        // broadcast.
        if (getArguments() != null) {
            String strKeyWork = getArguments().getString(KEY_WORK);
            if (!TextUtils.isEmpty(strKeyWork)) {
                RunGettingResult(strKeyWork);
            }
        }
    }

    /**
     * Runs the presenter search for the first keyword on a background thread and applies the list
     * on the UI thread.
     */
    class GettingResultSearchs extends AsyncTask<String, Void, List<TabItem>> {

        private SearchPresenter searchPresenter = new SearchPresenter();

        @Override
        protected List<TabItem> doInBackground(String... params) {
            return searchPresenter.returnSearchResult(params[0]);
        }

        @Override
        protected void onPostExecute(List<TabItem> tabItems) {
            super.onPostExecute(tabItems);
            mainLoadingSpinner.setVisibility(View.GONE);
            // On an empty result the adapter keeps its previous data, and only the visibility
            // changes.
            if (tabItems.size() == 0) {
                textNoItem.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setDataSource(tabItems);
            }
        }
    }

    class ReSearchBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strKeyWork = intent.getStringExtra(KEY_WORK);
            if (!TextUtils.isEmpty(strKeyWork)) {
                // A still-running task is cancelled before the new one starts, so an older query's
                // onPostExecute cannot overwrite newer results.
                if (gettingResultSearchs == null) {
                    RunGettingResult(strKeyWork);
                } else {
                    if (!gettingResultSearchs.isCancelled()) {
                        gettingResultSearchs.cancel(true);
                    }
                    RunGettingResult(strKeyWork);
                }
            }
        }
    }
}
