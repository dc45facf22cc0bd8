/*
 * Static shortcuts that wrap the given title view in a throwaway ToolBarPresenter, passing null as
 * its second argument, and forward the text to it.
 */
package com.brideno.refactor.toolbar;

import android.widget.TextView;

/**
 * Styles a screen's toolbar title the way ToolBarPresenter does, for screens that lay out their
 * own toolbar.
 */
public class SetUpToolbar {

    /** Centred title. */
    public static void setupTitleToolbar(TextView titleView, String title) {
        new ToolBarPresenter(titleView, null).setupTitleToolbar(title);
    }

    /** The tab's own nav-bar text, at the start. */
    public static void setupNavBarText(TextView titleView, String title) {
        new ToolBarPresenter(titleView, null).setupNavBarText(title);
    }
}
