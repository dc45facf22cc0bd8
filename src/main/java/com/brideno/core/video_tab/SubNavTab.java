/*
 * Fragment showing one tab's sub-navigation. onCreateView looks the tab up by id in the shared tab
 * map, shows its thumbnail capped at a 16:9 height of the screen width, and turns its non-video
 * items into pages of a non-swiping view pager linked to a tab strip. When no non-video items
 * remain, a "no video available" message replaces the main content. newInstance stores the id
 * under "tabId" in the fragment arguments.
 */
package com.brideno.core.video_tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.SubNavViewPagerAdapter;
import com.brideno.refactor.customView.NonSwipeViewPager;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

import java.util.ArrayList;
import java.util.List;

public class SubNavTab extends BaseToolbarFragment {

    private LVATabLayout tabLayout;
    private NonSwipeViewPager viewPager;

    private ImageView imgThumbnail;

    private SubNavViewPagerAdapter adapter;

    /**
     * Keeps, in order, every item whose type is not "video"; the list and each item's type must
     * not be null.
     */
    private List<TabItem> filterTab(List<TabItem> tabItems) {
        List<TabItem> newTabItems = new ArrayList<>();
        for (TabItem item: tabItems) {
            if (!item.getType().equals("video"))
                newTabItems.add(item);
        }

        return newTabItems;
    }

    public static SubNavTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        SubNavTab fragment = new SubNavTab();
        fragment.setArguments(args);
        return fragment;
    }
    private void setUpTabLayoutAndViewPager(List<TabItem> tabItems, View view) {
        // The login container is passed in so the pages can reach it.
        adapter = new SubNavViewPagerAdapter(getChildFragmentManager(), tabItems,
                (ViewGroup) view.findViewById(R.id.login_container));
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every created page alive; with 4 pages, all 4 are
        // kept when swiping between them.
        viewPager.setOffscreenPageLimit(tabItems.size());
        // Must follow setAdapter so the tab strip picks up the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
    private View setUpView(View view, Tab tab) {
        LinearLayout linearLayout = view.findViewById(R.id.main_content_view);
        TextView txNoVideoAvailable = view.findViewById(R.id.tx_no_video_available);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        imgThumbnail = view.findViewById(R.id.img_thumbnail_tab);

        txNoVideoAvailable.setTextColor(GetPropertiesApp.getColorText());
        txNoVideoAvailable.setTypeface(LVATabUtilities.getCustomFont1());

        // load thumbnail for tab
        showImageThumbnail(tab);
        // Filtering happens before the emptiness check, so a tab containing only videos shows the
        // message.
        List<TabItem> tabItems = filterTab(tab.getItemList());
        if (tabItems == null || tabItems.size() == 0) {
            txNoVideoAvailable.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            txNoVideoAvailable.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            setUpTabLayoutAndViewPager(tabItems, view);
        }


        return view;
    }

    private void showImageThumbnail(Tab tab) {
        String url = tab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(url)) {
            imgThumbnail.setVisibility(View.VISIBLE);
            int width = LVATabUtilities.getScreenSize()[0];
            // Multiplying before dividing keeps integer precision; for example, a 1080 px width
            // gives 9720 / 16 = 607 px.
            imgThumbnail.setMaxHeight(9 * width /16);
            Glide.with(imgThumbnail.getContext()).load(url).into(imgThumbnail);
        } else {
            imgThumbnail.setVisibility(View.GONE);
        }
    }

    public SubNavViewPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }


    @Override
    public boolean isShowLoginScreen() {
        // The login screen is shown only when the user is signed out and the tab is locked until
        // sign-in.
        return !CheckoutApp.loggedIn() && isLockedUntilSignInTab(getTabId());
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        View view = inflater.inflate(R.layout.fragment_sub_nav_view, container, false);
        // An unknown id returns the bare inflated layout with no views set up.
        if (tab == null)
            return view;
        return setUpView(view, tab);
    }
}
