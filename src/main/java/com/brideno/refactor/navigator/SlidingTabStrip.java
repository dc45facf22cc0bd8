/*
 * Layout of the tab views that also paints the selection bar. Callers feed it the pager position
 * and scroll fraction through onViewPagerPageChanged. Colours come from a custom colorizer if one
 * is set, or else from a fixed list cycled by position. Each change invalidates the view so onDraw
 * repaints.
 */
package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of LVASlidingTabLayout. It draws a bar under the selected tab in the colour the
 * colorizer gives, following the pager while it scrolls.
 */
class SlidingTabStrip extends LinearLayout {
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();
    private SlidingTabLayout.TabColorizer tabColorizer;
    private int[] indicatorColors = {0};
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this the bar would never be painted.
        setWillNotDraw(false);
        // E.g. at density 2 the bar is 6 pixels high.
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        tabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Setting fixed colours drops any colorizer, and setCustomTabColorizer overrides the fixed
        // colours, so the last call wins.
        tabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int indicatorColor(int position) {
        return tabColorizer != null ? tabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A position past the last child, such as before any tabs are added, draws no bar.
        if (selectedPosition >= getChildCount()) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        // Mid-scroll the bar slides toward the next tab.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // E.g. offset 0.25 between lefts 0 and 200 gives 50.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        // The colour stays that of the tab the scroll started from until the position changes.
        indicatorPaint.setColor(indicatorColor(selectedPosition));
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }
}
