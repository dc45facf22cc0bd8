/*
 * Lists a collection's resources and unlocks taps and audio downloads by the tab's purchased flag.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import com.brideno.core.Tab;

/**
 * The resources of a collection; they open once the collection is purchased.
 */
public class CollectionResourceAdapter extends BaseResourceAdapter {

    private final Tab tab;

    public CollectionResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener, Tab tab) {
        super(inflater, textColor, listener);
        this.tab = tab;
    }

    @Override
    protected boolean isUnlocked() {
        return tab.isPurchased();
    }
}
