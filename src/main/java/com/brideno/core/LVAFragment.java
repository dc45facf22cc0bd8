package com.brideno.core;

import androidx.fragment.app.Fragment;

import com.brideno.react.ReactFragment;

/**
 * Base of the app's screens. A screen knows its tab (argument "tabId"), whether it is the root of a
 * main tab (parent), and may take the back press itself.
 */
public abstract class LVAFragment extends Fragment {
    protected boolean isParent;

    public String getTabId() {
        return getArguments() != null ? getArguments().getString("tabId") : null;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    /**
     * Returns true when the screen has handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The layout the screen shows, 0 when it builds its views itself.
     */
    protected int getLayoutRes() {
        return 0;
    }

    public boolean isFixScreenFragment() {
        return false;
    }

    public boolean isShowLoginScreen() {
        return false;
    }

    public boolean isLockedUntilSignInTab(String tabId) {
        return Utilities.tabIsLockedUntilSignIn(LVATabUtilities.vidAppTabs.get(tabId));
    }

    public boolean isCollectionTab() {
        return false;
    }

    public boolean isReactFragment() {
        return this instanceof ReactFragment;
    }

    public void reloadReact() {
    }
}
