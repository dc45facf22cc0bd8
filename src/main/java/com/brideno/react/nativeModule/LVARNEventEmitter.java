/*
 * Pushes named events with no payload to the JavaScript side through React Native's device event
 * emitter. One shared instance is used. Each convenience method passes a fixed event name to
 * sendEvent, which goes from the main activity to its React instance manager and then to the
 * current React context. If any of these is null, for example before React has started, the event
 * is dropped silently.
 */
package com.brideno.react.nativeModule;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideno.core.LVATabUtilities;

public class LVARNEventEmitter {
    private static LVARNEventEmitter instance = new LVARNEventEmitter();

    private LVARNEventEmitter() {
    }

    public static LVARNEventEmitter getInstance() {
        return instance;
    }

    /**
     * Emits straight on the given context. params may be null, and sendEvent always passes null.
     */
    public void send(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public void sendAudioDownloadListChanged() {
        sendEvent("AudioDownloadsListChanged");
    }

    public void sendEvent(String eventName) {
        if (null != LVATabUtilities.mainActivity) {
            ReactInstanceManager reactInstanceManager = LVATabUtilities.mainActivity.getReactInstanceManager();
            if (null != reactInstanceManager) {
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                if (null != reactContext) {
                    send(reactContext, eventName, null);
                }
            }
        }
    }

    public void sendFavoriteListChanged() {
        sendEvent("FavoriesListChanged");
    }

    public void sendVideoDownloadListChanged() {
        sendEvent("DownloadsListChanged");
    }

    public void sendWatchListChanged() {
        sendEvent("WatchListChanged");
    }

    public void sendWatchedListChanged() {
        sendEvent("WatchedListChanged");
    }
}
