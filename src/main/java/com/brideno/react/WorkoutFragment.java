/*
 * Fragment whose factory stores a workout tab's id, which is then handed to the React component as
 * an initial property.
 */
package com.brideno.react;

import android.os.Bundle;

/**
 * Hosts the React "Workout" screen that plays a workout tab's items one after the other.
 */
public class WorkoutFragment extends ReactFragment {

    public static WorkoutFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        WorkoutFragment fragment = new WorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "Workout";
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle initialProperties = getStandardProperties();
        // JavaScript reads the id under the key "TabId", with a capital T.
        initialProperties.putString("TabId", getTabId());
        return initialProperties;
    }
}
