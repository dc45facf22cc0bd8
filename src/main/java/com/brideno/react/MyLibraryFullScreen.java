/*
 * Shows the React "Library" component, either as a pushed full-screen page or as a tab. The
 * factory chooses the concrete class and the IsPushFromNavigation flag from whether a tab id was
 * given. getInitialProperties then forwards that flag, a fixed nav bar height and the library name
 * to React. Back presses are handed to the shared React instance when the host is MainActivity.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

public class MyLibraryFullScreen extends BaseReactFixScreenFragment {
    protected static final String IS_PUSH_FROM_NAVIGATION = "IsPushFromNavigation";
    private static final String TAB_NAME = "TAB_NAME";

    public static MyLibraryFullScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString(TAB_NAME, GetPropertiesApp.getNameMyLibrary());
        // A non-empty tab id yields a MyLibraryTab with the push flag false. A null or empty id
        // yields a plain MyLibraryFullScreen with the flag true.
        if (!TextUtils.isEmpty(tabId)) {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, false);
            MyLibraryFullScreen fragment = new MyLibraryTab();
            fragment.setArguments(args);
            return fragment;
        } else {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, true);
            MyLibraryFullScreen fragment = new MyLibraryFullScreen();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public String getMainComponentName() {
        return "Library";
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle properties = getStandardProperties();
        if (getArguments() != null) {
            // Defaults to false when the flag was never stored, for example when the fragment was
            // built without the factory.
            boolean isPush = getArguments().getBoolean(IS_PUSH_FROM_NAVIGATION, false);
            properties.putBoolean(IS_PUSH_FROM_NAVIGATION, isPush);
            properties.putInt("NavigationBarHeight", 45);
            properties.putString(TAB_NAME, getArguments().getString(TAB_NAME));
        }
        return properties;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager instanceManager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            if (instanceManager != null) {
                instanceManager.onBackPressed();
                return true;
            }
        }
        return super.onBackPressed();
    }
}
