/*
 * Reacts to onErrorNullVideo by registering a receiver for the "error_null_video_action" broadcast
 * on the shared LVATabUtilities context. When that broadcast arrives, the subclass's updateAdapter
 * runs and the receiver unregisters itself, so one registration leads to at most one refresh. Both
 * setUpTabItem overloads do nothing here.
 */
package com.brideno.refactor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.video_tab.CollectionOrVideoListener;

public abstract class AutoUpdateErrorNullVideoTab implements CollectionOrVideoListener {

    private ErrorNullVideo errorNullVideoBroadcast;
    private Context getContext() {
        return LVATabUtilities.context;
    }

    @Override
    public void setUpTabItem(TabItem item, ViewGroup mainRL, View symbolLock) {

    }

    @Override
    public void setUpTabItem(TabItem item, ViewGroup mainRL, RelativeLayout symbolImage, TextView labelRunningTime, View symbolLock) {

    }

    private void registerBroadcast() {
        // The null check keeps repeated errors from registering a second receiver while one is
        // still waiting.
        if (errorNullVideoBroadcast == null) {
            errorNullVideoBroadcast = new ErrorNullVideo();
            if (getContext() != null) {
                getContext().registerReceiver(errorNullVideoBroadcast, new IntentFilter("error_null_video_action"));
            }
        }
    }

    private void unregisterBroadcast() {
        if (errorNullVideoBroadcast != null && getContext() != null) {

            getContext().unregisterReceiver(errorNullVideoBroadcast);
            // Clearing the field lets a later onErrorNullVideo register a fresh receiver.
            errorNullVideoBroadcast = null;
        }
    }

    public abstract void updateAdapter();

    @Override
    public void onErrorNullVideo() {
        registerBroadcast();
    }

    class ErrorNullVideo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked before refreshing, so the adapter updates only on the expected
            // action, and the receiver then unregisters itself.
            if (intent.getAction().equals("error_null_video_action")) {
                updateAdapter();
                unregisterBroadcast();
            }
        }
    }
}
