/*
 * Gives React Native screens the ReactInstanceManager owned by the application's ReactNativeHost.
 * The application object must implement ReactApplication, or the cast throws ClassCastException.
 */
package com.brideno.core.base;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

/**
 * Activity that hosts React Native screens: it uses the React instance of the application's
 * ReactNativeHost and, like every BaseActivity, detects returns from the background.
 */
public abstract class BaseReactActivity extends BaseActivity {

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
