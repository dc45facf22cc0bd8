/*
 * Relays Chromecast connection and player events to in-app observers through a single broadcast
 * action. The lazily created singleton registers its receiver on the shared app context when it is
 * constructed. Each send method puts an integer flag in an intent with that action; the
 * player-status sender also adds a status value. The receiver switches on the flag and calls the
 * matching method on every registered CallBackAction. Observers join and leave through register
 * and unregister, and dispose clears them all and unregisters the receiver.
 */
package com.brideno.refactor.exoPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brideno.core.LVATabUtilities;

import java.util.HashSet;
import java.util.Set;

public class BroadcastChromecastAction {
    private static final String DATA_CHROMECAST = "data";
    /**
     * Flag values stored under the "data" extra. The receiver reads a missing extra as 0, which
     * matches no case, so such an intent reaches no observer.
     */
    private static final int ACTION_FLAG_CONNECTED = 1000;
    private static final int ACTION_FLAG_DISCONNECTED = 1001;
    public static final int ACTION_FLAG_UPDATE_STATUS = 1002;
    public static final int ACTION_FLAG_UPDATE_PLAYER_STATUS = 1003;
    private static final String ACTION_CHROMECAST = "action_disconnected_chromecast";
    private static final String DATA_TIME = "time";
    private static final String DATA_STATUS = "status";

    private static BroadcastChromecastAction instance;
    private ChromecastActionBroadcast chromecastActionBroadcast = new ChromecastActionBroadcast();
    /**
     * Because this is a HashSet, registering the same observer twice keeps one entry, and callback
     * order is not defined.
     */
    private Set<CallBackAction> callBackActions = new HashSet<>();

    public static BroadcastChromecastAction getInstance() {
        if (instance == null) {
            instance = new BroadcastChromecastAction();
        }
        return instance;
    }

    /**
     * Registration errors are caught and printed, so getInstance still returns an instance. A null
     * context simply skips registration.
     */
    private BroadcastChromecastAction() {
        try {
            registerBroadcast(LVATabUtilities.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the observer set before unregistering. Android throws IllegalArgumentException for a
     * receiver that is not registered; it is ignored here, so calling dispose again does not
     * throw.
     */
    public void dispose(Context context) {
        callBackActions.clear();
        if (context != null && chromecastActionBroadcast != null) {
            try {
                context.unregisterReceiver(chromecastActionBroadcast);
            } catch (IllegalArgumentException e) {
                // nothing to do
            }
        }
    }

    public void register(BroadcastChromecastAction.CallBackAction observer) {
        callBackActions.add(observer);
    }

    /**
     * Registers only while no observers are held; once any observer has joined, this call does
     * nothing.
     */
    public void registerBroadcast(Context context) {
        if (callBackActions.size() == 0) {
            if (context != null) {
                IntentFilter chromecastFilter = new IntentFilter(ACTION_CHROMECAST);
                context.registerReceiver(chromecastActionBroadcast, chromecastFilter);
            }
        }
    }

    /**
     * Every sender broadcasts through the shared app context. Observers are therefore called
     * later, from the receiver, and not inside the send call.
     */
    public void sendUpdateStatusChromeCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHROMECAST);
        intent.putExtra(DATA_CHROMECAST, ACTION_FLAG_UPDATE_STATUS);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public void sendDisConnectChromeCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHROMECAST);
        intent.putExtra(DATA_CHROMECAST, ACTION_FLAG_DISCONNECTED);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public void sendConnectedChromeCast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHROMECAST);
        intent.putExtra(DATA_CHROMECAST, ACTION_FLAG_CONNECTED);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    /**
     * The status travels in a separate "status" extra; if it is absent, the receiver passes -1 to
     * observers.
     */
    public void sendUpdatePlayerStatusChromeCast(int status) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHROMECAST);
        intent.putExtra(DATA_CHROMECAST, ACTION_FLAG_UPDATE_PLAYER_STATUS);
        intent.putExtra(DATA_STATUS, status);
        LVATabUtilities.context.sendBroadcast(intent);
    }

    public void unregister(BroadcastChromecastAction.CallBackAction observer) {
        callBackActions.remove(observer);
    }

    public interface CallBackAction {
        void onUpdateStatus();

        void onDisconnectedChromecast();

        void onConnectedChromecast();

        void onUpdatePlayerStatus(int status);

    }

    private class ChromecastActionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_CHROMECAST)) {
                int dataAction = intent.getIntExtra(DATA_CHROMECAST, 0);
                switch (dataAction) {
                    case ACTION_FLAG_DISCONNECTED:
                        for (BroadcastChromecastAction.CallBackAction observer : callBackActions) {
                            observer.onDisconnectedChromecast();
                        }
                        break;
                    case ACTION_FLAG_UPDATE_STATUS:
                        for (BroadcastChromecastAction.CallBackAction observer : callBackActions) {
                            observer.onUpdateStatus();
                        }
                        break;
                    case ACTION_FLAG_CONNECTED:
                        for (BroadcastChromecastAction.CallBackAction observer : callBackActions) {
                            observer.onConnectedChromecast();
                        }
                        break;
                    // Last case in the switch, so it needs no break.
                    case ACTION_FLAG_UPDATE_PLAYER_STATUS:
                        for (BroadcastChromecastAction.CallBackAction observer : callBackActions) {
                            observer.onUpdatePlayerStatus(intent.getIntExtra(DATA_STATUS, -1));
                        }
                }
            }
        }

    }
}
