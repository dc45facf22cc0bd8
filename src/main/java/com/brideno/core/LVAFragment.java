/*
 * Abstract base screen whose defaults subclasses override: no back handling, no layout, not fixed,
 * no login, not a collection. It reads its tab id from the fragment arguments. A root view without
 * an id gets the fragment's id.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brideno.react.ReactFragment;

/**
 * Base of the app's screens. A screen knows its tab (argument "tabId"), whether it is the root of a
 * main tab (parent), and may take the back press itself.
 */
public abstract class LVAFragment extends Fragment {
    protected boolean isParent;

    public String getTabId() {
        // Null when the screen was created without arguments or without a "tabId" entry.
        return getArguments() != null ? getArguments().getString("tabId") : null;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    /**
     * A tab's root takes its container's id, so that the screens pushed onto the tab
     * (TabLayoutNavigator.add) find their container in it, also after the activity is rebuilt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view that already has an id keeps it. For a fragment added to a container, getId
        // returns that container's id.
        if (view.getId() == View.NO_ID) {
            view.setId(getId());
        }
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
        // The tab is looked up by id among the loaded tabs; an unknown id passes null to
        // Utilities.
        return Utilities.tabIsLockedUntilSignIn(LVATabUtilities.vidAppTabs.get(tabId));
    }

    public boolean isCollectionTab() {
        return false;
    }

    public boolean isReactFragment() {
        // True for ReactFragment and its subclasses.
        return this instanceof ReactFragment;
    }

    public void reloadReact() {
    }
}
