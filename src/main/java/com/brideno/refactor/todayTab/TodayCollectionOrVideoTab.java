/*
 * Today tab that reloads its list on a broadcast, but only when the day has changed. The receiver
 * is registered when the fragment attaches and unregistered when it detaches. onViewCreated shows
 * the tab's empty message and fits it above the app bar.
 */
package com.brideno.refactor.todayTab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;

import java.util.Calendar;
import java.util.List;

public class TodayCollectionOrVideoTab extends CollectionOrVideoTab {

    /**
     * Any broadcast with this action sent to the context registered in onAttach runs refreshData.
     */
    public static final String ACTION_TODAY_REFESH = "today_refresh";

    private RefreshBroadcast refreshBroadcast;

    public static TodayCollectionOrVideoTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        TodayCollectionOrVideoTab fragment = new TodayCollectionOrVideoTab();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Compares the day of month of the first item's video upload date with today. Example: first
     * video uploaded on the 14th and today is the 14th, so it returns early; on the 15th the list
     * reloads. Only DAY_OF_MONTH is compared, so the 14th of one month matches the 14th of the
     * next.
     */
    private void refreshData() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null || adapter == null) return;
        if (LVATabUtilities.vidAppVideos.size() <= 0 || recyclerVideo == null) {
            return;
        }
        // only refresh data when day is changed
        if (adapter.getItemCount() > 0) {
            Object o = adapter.getItem(0);
            if (o instanceof TabItem) {
                TabItem tabItem = (TabItem) o;
                int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                String oldVideoId = tabItem.getChildId();
                Video oldVideo = LVATabUtilities.vidAppVideos.get(oldVideoId);
                // If the first entry is not a TabItem, its video is unknown, or it has no upload
                // date, the list is reloaded.
                if (oldVideo != null && oldVideo.getSourceDateUploaded() != null) {
                    int oldDate = oldVideo.getSourceDateUploaded().get(Calendar.DAY_OF_MONTH);
                    if (oldDate == today) {
                        // still in day no need to refresh
                        return;
                    }
                }
            }
        }
        // refresh
        List<TabItem> newTabItems = tab.getItemList();
        if (newTabItems != null && newTabItems.size() > 0) {
            // Hands the tab's list to the adapter and shows the recycler view.
            adapter.setDataSource(tab.getItemList());
            recyclerVideo.setVisibility(View.VISIBLE);
        } else {
            // With no items, the adapter's current list is cleared in place and the recycler view
            // is hidden.
            adapter.getDataSource().clear();
            recyclerVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with whichever context attaches; the receiver object itself is reused.
        registerUnlockOrLockVideos(context);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach while getContext is still non-null; any exception, such as
        // for a receiver that was never registered, is ignored.
        unregisterTodayRefresh();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null || tab.getProperties() == null || tx_no_video == null || appBarLayout == null)
            return;

        // The stored text may hold literal backslash-n pairs; the replace turns them into real
        // line breaks, so "No videos\ntoday" shows on two lines.
        String message = (String) tab.getProperties().get("AutoCollectionNoItemsFoundMessage");

        if (!TextUtils.isEmpty(message)) {
            message = message.replace("\\n", "\n");

            tx_no_video.setText(message);

            // Waits for layout so the app bar height is known, then sets 40-pixel side margins and
            // a bottom margin equal to that height; the listener removes itself after its first
            // run.
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    rlp.setMargins(40, 0, 40, appBarLayout.getHeight());
                    tx_no_video.setLayoutParams(rlp);
                    appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); // remove listener, or it will be called many time.
                }
            });
        }
    }

    public void registerUnlockOrLockVideos(Context context) {
        if (refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ACTION_TODAY_REFESH);

        context.registerReceiver(refreshBroadcast, iFilter);
    }


    public void unregisterTodayRefresh() {
        if (refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception e) {
            }
        }
    }

    class RefreshBroadcast extends BroadcastReceiver {

        public RefreshBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents with no action or a different one.
            if (intent.getAction() != null && intent.getAction().equals(ACTION_TODAY_REFESH)) {
                refreshData();
            }
        }
    }
}
