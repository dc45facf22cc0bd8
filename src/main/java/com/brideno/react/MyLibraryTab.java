/*
 * Same screen as MyLibraryFullScreen, with only the fixed-screen flag switched off.
 */
package com.brideno.react;

/**
 * My Library as a main tab (template 33): the page of a tab, not a screen pushed over the tabs.
 */
public class MyLibraryTab extends MyLibraryFullScreen {

    @Override
    public boolean isFixScreenFragment() {
        return false;
    }
}
