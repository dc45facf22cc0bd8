/*
 * Turns the video ids passed in the arguments into TabItems of the search-screen tab that
 * GettingTabDataUseCase builds, and shows them in a vertical list using the search layout. The tab
 * is rebuilt from LVATabUtilities.vidAppTabs each time the view is created, and the items keep the
 * order of the ids.
 */
package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FilterResultsAdapter;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos the React filter screen found, as a list of the search screen's rows.
 */
public class ShowListVideosFilterFragment extends BaseToolbarFragment {
    /**
     * Argument key for the ids; newInstance writes it and onCreateView reads it.
     */
    private static final String VIDEO_IDS = "videoIds";

    public static ShowListVideosFilterFragment newInstance(ArrayList<String> videoIds) {
        Bundle args = new Bundle();
        args.putStringArrayList(VIDEO_IDS, videoIds);
        ShowListVideosFilterFragment fragment = new ShowListVideosFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTabId() {
        // A fixed id rather than one taken from the arguments.
        return "SearchScreen";
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through getLayoutRes, so a subclass overriding it changes the layout here too.
        View view = inflater.inflate(getLayoutRes(), container, false);
        Tab tab = GettingTabDataUseCase.setUpSearchScreenTab(LVATabUtilities.vidAppTabs);
        List<TabItem> items = new ArrayList<>();
        ArrayList<String> videoIds = getArguments().getStringArrayList(VIDEO_IDS);
        // Each id becomes a video item of that tab, and its position is its index as text, e.g.
        // the third id gets "2".
        for (int i = 0; i < videoIds.size(); i++) {
            TabItem item = new TabItem();
            item.setTabId(tab.getTabId());
            item.setChildId(videoIds.get(i));
            item.setType("video");
            item.setPosition(String.valueOf(i));
            items.add(item);
        }
        FilterResultsAdapter adapter = new FilterResultsAdapter(inflater, tab, 0);
        adapter.setDataSource(items);
        RecyclerView recyclerView = view.findViewById(R.id.list_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both the list and its surrounding content view take the app's colour scheme.
        recyclerView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.content).setBackgroundColor(GetPropertiesApp.getColorScheme());
        return view;
    }
}
