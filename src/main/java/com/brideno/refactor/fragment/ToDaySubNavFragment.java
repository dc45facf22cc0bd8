/*
 * Specialises the sub-nav fragment for a "today" tab by adding a second broadcast receiver that
 * reloads the list when a "today_refresh" action arrives. refreshData rebinds the adapter from the
 * tab's current item list when the adapter is empty or when the first item's video was uploaded on
 * a different day of the month than now. onAttach and onDetach chain to the parent, so both the
 * parent's unlock receiver and this one are registered together. onViewCreated replaces the
 * empty-list text with a per-tab message when the tab defines one.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragment extends SubNavChildCollectionOrVideoFragment {

    private static final String ACTION_TODAY_REFRESH = "today_refresh";

    /**
     * Builds the same "tabId" argument as the parent factory but returns this subclass, so the
     * parent's lookups by tab id work unchanged.
     */
    public static ToDaySubNavFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ToDaySubNavFragment subNavVideoFragmentKhonKaen = new ToDaySubNavFragment();
        subNavVideoFragmentKhonKaen.setArguments(args);
        return subNavVideoFragmentKhonKaen;
    }

    private void refreshData() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Nothing is done until the tab, the adapter from setUpView and at least one known video
        // exist.
        if (tab == null || adapter == null || LVATabUtilities.vidAppVideos.size() <= 0) {
            return;
        }

        if (adapter.getItemCount() == 0) {
            // Rebinds from the unfiltered tab item list, unlike the parent's onCreateView, which
            // filters invalid items.
            List<TabItem> tabItems = tab.getItemList();
            if (tabItems != null && tabItems.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the first item is checked as a sign of staleness: if its video belongs to
            // another day, the whole list is reloaded.
            Object object = adapter.getItem(0);
            if (object instanceof TabItem) {
                String id = ((TabItem) object).getChildId();
                if (!TextUtils.isEmpty(id)) {
                    Video video = LVATabUtilities.vidAppVideos.get(id);
                    if (video != null && video.getSourceDateUploaded() != null) {
                        Calendar nowDay = Calendar.getInstance();
                        Calendar videoDay = video.getSourceDateUploaded();
                        // For example, a first video uploaded on the 14th checked on the 15th
                        // triggers a reload, while one from the 15th leaves the list untouched.
                        if (videoDay != null && videoDay.get(Calendar.DAY_OF_MONTH) != nowDay.get(Calendar.DAY_OF_MONTH)) {
                            List<TabItem> tabItems = tab.getItemList();
                            if (tabItems != null && tabItems.size() > 0) {
                                adapter.setDataSource(tab.getItemList());
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    txNoVideo.setVisibility(View.GONE);
                                }
                            } else {
                                if (recyclerView != null) {
                                    recyclerView.setVisibility(View.GONE);
                                    txNoVideo.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class RefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFRESH)){
                refreshData();
            }
        }
    }

    private RefreshBroadcast refreshBroadcast;

    private void registerTodayTabRefresh(Context context) {
        // The receiver instance is reused across attaches so unregistering targets the registered
        // object.
        if(refreshBroadcast == null){
            refreshBroadcast = new RefreshBroadcast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TODAY_REFRESH);
        context.registerReceiver(refreshBroadcast, filter);
    }

    private void unregisterTodayTabRefresh(){
        if(refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerTodayTabRefresh(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterTodayTabRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            return;
        }
        // The property value is cast to String, and escaped "\n" sequences in it are turned into
        // real line breaks before display.
        String message = (String) tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
        if (message != null && !message.isEmpty()) {
            txNoVideo.setText(message.replace("\\n", "\n"));
        }
    }
}
