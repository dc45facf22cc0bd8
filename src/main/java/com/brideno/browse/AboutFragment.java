/*
 * Opens the About page from the side menu by finding the first tab whose template id is "4" and
 * showing that tab's description. The base toolbar is turned off and a toolbar with a back button
 * and a localized title is set up in its place.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.AboutTab;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * The side menu's About page: the channel's About tab (template 4) opened over the app, with a
 * back button.
 */
public class AboutFragment extends AboutTab {

    public static AboutFragment newInstance() {
        // Stays null when no tab has template "4", and is stored as the tab id all the same.
        String aboutTabId = null;
        // The first match wins when several tabs use template "4".
        for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
            if ("4".equals(tab.getTemplateId())) {
                aboutTabId = tab.getTabId();
                break;
            }
        }
        return withTab(new AboutFragment(), aboutTabId);
    }

    @Override
    protected boolean beShouldDisplayToolbar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // beShouldDisplayToolbar returns false, so this toolbar is set up here by hand after the
        // base view setup.
        ToolBarPresenter presenter = new ToolBarPresenter(view.findViewById(R.id.toolbar), null);
        presenter.setupToolbar();
        presenter.setupBackButton();
        presenter.setupTitleToolbar(LVATabUtilities.getLocalizedString(getString(R.string.about)));
    }
}
