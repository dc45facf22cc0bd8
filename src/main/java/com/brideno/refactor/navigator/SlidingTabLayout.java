/*
 * Holds only the nested TabColorizer interface; the private constructor rules out instances.
 */
package com.brideno.refactor.navigator;

/**
 * The bottom tab bar is LVASlidingTabLayout; this name keeps the colour callback it shares.
 */
public final class SlidingTabLayout {

    private SlidingTabLayout() {
    }

    /**
     * The colour of the selected tab's indicator; 0 draws none.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }
}
