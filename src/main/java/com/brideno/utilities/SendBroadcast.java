/*
 * Each method fires the same notice on two channels: a local broadcast for native receivers and an
 * event for the React Native side.
 */
package com.brideno.utilities;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brideno.core.LVATabUtilities;
import com.brideno.react.nativeModule.LVARNEventEmitter;

/**
 * Tells the app's open lists and the React Native screens that the customer's watchlist or
 * favourites changed.
 */
public class SendBroadcast {
    public static final String WATCHLIST_CHANGED = "action_watchlist";
    public static final String FAVOURITES_CHANGED = "action_favourite";

    public static void refreshWatchList() {
        // LocalBroadcastManager delivers only inside this process, to receivers registered for
        // this action.
        LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent(WATCHLIST_CHANGED));
        // Both channels are always sent, so each side learns of the change from its own listener.
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    public static void refreshFavourite() {
        LocalBroadcastManager.getInstance(LVATabUtilities.context).sendBroadcast(new Intent(FAVOURITES_CHANGED));
        LVARNEventEmitter.getInstance().sendFavoriteListChanged();
    }
}
