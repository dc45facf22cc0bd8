/*
 * Fragment base that finds the view with the toolbar id in its layout and gives it the nav bar
 * background colour. It then either hides that view, or hands it with the current tab to a
 * ToolBarPresenter, which it disposes when the view is destroyed.
 */
package com.brideno.refactor.toolbar;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;

/**
 * {@link BaseToolbarFragment} sets up the toolbar of its screen from the current tab
 */
public class BaseToolbarFragment extends LVAFragment {
    private ToolBarPresenter toolbarPresenter;

    /**
     * Subclasses return false to hide the toolbar, and then no presenter is created.
     */
    protected boolean beShouldDisplayToolbar(){
        return true;
    }

    protected Tab getTab(){
        return LVATabUtilities.vidAppTabs.get(getTabId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the reference means the next onViewCreated builds a fresh presenter for the new
        // view.
        if (toolbarPresenter != null){
            toolbarPresenter.dispose();
            toolbarPresenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        // The instanceof test also skips a null result, so a layout without a Toolbar is left
        // untouched.
        if (toolbar instanceof Toolbar) {
            // The colour is applied before the visibility check, so even a hidden toolbar gets it.
            toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
            if (!beShouldDisplayToolbar()){
                toolbar.setVisibility(View.GONE);
                return;
            }
            Tab tab = getTab();
            if (tab != null) {
                // create new instance of toolbar presenter
                toolbarPresenter = new ToolBarPresenter(toolbar, tab);
                toolbarPresenter.setupToolbarView();
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
    }
}
