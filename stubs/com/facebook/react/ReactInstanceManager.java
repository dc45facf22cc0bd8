// Stand-in for React Native's ReactInstanceManager: holds the ReactContext with the native modules of
// the registered packages. No JavaScript engine runs here; what would reach it is kept in the context.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
        }
    }

    /**
     * Never null here, as the constructor builds it; React Native returns null until its context
     * is created.
     */
    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    /** The back press goes to JavaScript as the "hardwareBackPress" event. */
    public void onBackPressed() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }
}
