/*
 * Lazily creates and caches the ReactNativeHost, so every screen that asks for it gets the same
 * host, whose one package supplies the NativeComponent module.
 */
package com.brideno.react;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.brideno.react.nativeModule.NativeComponent;

import java.util.Collections;
import java.util.List;

/**
 * The one ReactNativeHost of the app; its package registers the NativeComponent module that the
 * JavaScript screens call.
 */
public class RNHostSingleton {
    private static ReactNativeHost instance;
    private static Application hostApplication;

    /**
     * Synchronized, so two threads asking at once get the same host. A call with a different
     * Application object drops the cached host and builds a new one.
     */
    public static synchronized ReactNativeHost getInstance(Application application) {
        if (instance == null || hostApplication != application) {
            hostApplication = application;
            instance = new ReactNativeHost(application) {
                @Override
                protected List<ReactPackage> getPackages() {
                    // The only package is an anonymous one with a single module, and a new
                    // NativeComponent is made each time React asks for the modules.
                    return Collections.<ReactPackage>singletonList(new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            return Collections.<NativeModule>singletonList(new NativeComponent(reactContext, "NativeComponent"));
                        }
                    });
                }
            };
        }
        return instance;
    }
}
