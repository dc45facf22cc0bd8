/*
 * Keeps a window of drawn dots over the full dot list held by BaseInstaDotView. setNoOfPages
 * builds the dots and sizes the window, onPageChange slides the window and gives each dot a state,
 * and onMeasure and onDraw lay out only the window's slots.
 */
package com.brideno.refactor.customView.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brideno.core.LVATabUtilities;

/**
 * Page indicator showing at most {@code visibleDots} dots; the window follows the current page and
 * its edge dots shrink when more pages lie beyond them.
 */
public class InstaDotView extends BaseInstaDotView {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize = LVATabUtilities.dpToPx(6);
    private final int dotMargin = LVATabUtilities.dpToPx(4);
    private int visibleDots;
    /**
     * Index of the leftmost drawn dot; onPageChange keeps the current page between it and
     * firstVisible + visibleDots - 1.
     */
    private int firstVisible;

    public InstaDotView(Context context) {
        super(context);
    }

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActiveColor(int color) {
        activePaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    public void setNoOfPages(int pages, int visibleDots) {
        clearDots();
        for (int i = 0; i < pages; i++) {
            addDot(new Dot());
        }
        // The window never exceeds the page count: 3 pages with 5 requested gives 3 slots. Until
        // onPageChange runs, every dot stays INACTIVE.
        this.visibleDots = Math.min(pages, visibleDots);
        firstVisible = 0;
        requestLayout();
    }

    public void onPageChange(int page) {
        // Pages out of range are ignored, including any page that arrives before setNoOfPages has
        // added dots.
        if (page < 0 || page >= getSize()) return;
        if (page < firstVisible) {
            firstVisible = page;
        } else if (page >= firstVisible + visibleDots) {
            // Slides only as far as needed. With 5 slots and firstVisible 0, page 6 makes
            // firstVisible 2, so dots 2 to 6 are shown.
            firstVisible = page - visibleDots + 1;
        }
        int lastVisible = firstVisible + visibleDots - 1;
        for (int i = 0; i < getSize(); i++) {
            Dot.State state;
            if (i == page) {
                state = Dot.State.ACTIVE;
            } else if ((i == firstVisible && i > 0) || (i == lastVisible && i < getSize() - 1)) {
                state = Dot.State.MEDIUM;
            } else {
                state = Dot.State.INACTIVE;
            }
            getDot(i).setState(state);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = visibleDots * (dotSize + dotMargin) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        for (int i = firstVisible; i < firstVisible + visibleDots; i++) {
            Dot dot = getDot(i);
            float radius = dotSize / 2f;
            if (dot.getState() == Dot.State.MEDIUM) {
                radius *= 0.66f;
            }
            // Each slot is dotSize + dotMargin wide (10 dp), and the dot sits at its centre; slot
            // 2 centres at the left padding plus 25 dp.
            float cx = getPaddingLeft() + (i - firstVisible) * (dotSize + dotMargin) + (dotSize + dotMargin) / 2f;
            canvas.drawCircle(cx, cy, radius, dot.getState() == Dot.State.ACTIVE ? activePaint : inactivePaint);
        }
    }
}
