/*
 * Builds an AboutTab for the given tab id and turns off its toolbar.
 */
package com.brideno.browse;

import com.brideno.core.AboutTab;

/**
 * The About page of a collection's details: the collection's description, without a toolbar.
 */
public class AboutCollectionFragment extends AboutTab {

    /**
     * withTab stores tabId in the arguments and returns this subclass's type.
     */
    public static AboutCollectionFragment newInstance(String tabId) {
        return withTab(new AboutCollectionFragment(), tabId);
    }

    @Override
    protected boolean beShouldDisplayToolbar() {
        return false;
    }
}
