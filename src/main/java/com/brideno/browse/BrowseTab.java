/*
 * Builds the library screen as a ViewPager of VideoDownloadTab pages under a tab strip, in the
 * order favourites, watchlist, downloads and, optionally, audio. Page indexes match
 * VideoDownloadTab's section numbers only because the pages are added in that order. A tab id in
 * the arguments marks the in-layout variant; without one, onViewCreated sets up a toolbar with a
 * back button.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.toolbar.BaseToolbarFragment;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * The customer's library: pages for the favourites, the watchlist, the downloads and (unless the
 * channel hides it) the downloaded audio, opened on the page asked for (0 to 3 in that order).
 * As a main tab it has the tab's toolbar; opened from the side menu it covers the app, with a back
 * button.
 */
public class BrowseTab extends BaseToolbarFragment {

    public static BrowseTab newInstanceInTabLayout(String tabId, int tabSelected) {
        // Reuses the full-screen arguments, which were just set and so are never null here, and
        // adds the tabId that onViewCreated checks through getTab().
        BrowseTab fragment = newInstanceFullScreen(tabSelected);
        fragment.getArguments().putString("tabId", tabId);
        return fragment;
    }

    public static BrowseTab newInstanceFullScreen(int tabSelected) {
        Bundle args = new Bundle();
        args.putInt("tabSelected", tabSelected);
        BrowseTab fragment = new BrowseTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_nav_view, container, false);
        CollectionDetailPagerAdapter adapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        adapter.add(VideoDownloadTab.newInstance(VideoDownloadTab.FAVOURITES), GetPropertiesApp.getFavoritesLabel());
        adapter.add(VideoDownloadTab.newInstance(VideoDownloadTab.WATCHLIST), GetPropertiesApp.getWatchlistLabel());
        adapter.add(VideoDownloadTab.newInstance(VideoDownloadTab.DOWNLOADS), GetPropertiesApp.getDownloadsLabel());
        // Without the audio page only three pages exist, so asking for page 3 cannot open the
        // audio list.
        if (ConditionUsingFeature.isDisplayAudioTabInsideBrowseFragment()) {
            adapter.add(VideoDownloadTab.newInstance(VideoDownloadTab.AUDIO), GetPropertiesApp.getAudioDownloadLabel());
        }
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Keeps every page's view alive, so each page's receivers stay registered while the user
        // is on another page.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Set after the adapter, because ViewPager has no pages to select before that.
        viewPager.setCurrentItem(getArguments().getInt("tabSelected"));
        LVATabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No tab means the full-screen variant, which needs its own toolbar with a back button and
        // the localized My Library title.
        if (getTab() == null) {
            ToolBarPresenter presenter = new ToolBarPresenter(view.findViewById(R.id.toolbar), null);
            presenter.setupToolbar();
            presenter.setupBackButton();
            presenter.setupTitleToolbar(LVATabUtilities.getLocalizedString(getString(R.string.my_library)));
        }
    }
}
