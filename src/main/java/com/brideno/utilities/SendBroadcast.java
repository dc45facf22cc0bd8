package com.brideno.utilities;

import com.brideno.react.nativeModule.LVARNEventEmitter;

/**
 * Tells the React Native screens that the customer's watchlist or favourites changed.
 */
public class SendBroadcast {
    public static void refreshWatchList() {
        LVARNEventEmitter.getInstance().sendWatchListChanged();
    }

    public static void refreshFavourite() {
        LVARNEventEmitter.getInstance().sendFavoriteListChanged();
    }
}
