/*
 * Hosts the "Circuit" React component. Its props are the standard set plus tab id, app id and
 * every app property copied in flat. Back presses go to the current React instance manager when
 * the host is MainActivity and a manager exists.
 */
package com.brideno.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import java.util.Map;

public class CircuitFragment extends ReactFragment {

    public static CircuitFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CircuitFragment fragment = new CircuitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "Circuit";
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle initialProperties = getStandardProperties();
        initialProperties.putString("TabId", getTabId());
        initialProperties.putString("AppId", LVATabUtilities.getAppId());
        Bundle appProperties = new Bundle();
        // Copied after TabId and AppId, so an app property with the same key replaces them.
        for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
            initialProperties.putString(entry.getKey(), entry.getValue());
        }
        return initialProperties;
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager manager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            if (manager != null) {
                manager.onBackPressed();
                // Returning true consumes the back press so the default handling in super is
                // skipped.
                return true;
            }
        }
        return super.onBackPressed();
    }

}
