/*
 * Adds a single boolean to a text label, read and written by whoever sets up the icon.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label under a detail-screen action icon; it remembers whether its feature (favourite,
 * watchlist, schedule, complete, download) is added for the item shown.
 */
public class DetectingAddedOrNotAFeatureImageView extends AppCompatTextView {
    /**
     * False until setAdd is called.
     */
    private boolean isAdd;

    public DetectingAddedOrNotAFeatureImageView(Context context) {
        super(context);
    }

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Only stores the flag; the label's text and look are left to the caller, which must update
     * them itself.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }
}
