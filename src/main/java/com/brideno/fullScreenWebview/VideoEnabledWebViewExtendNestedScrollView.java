/*
 * Rewrites each touch gesture so that a nested-scrolling parent and the web page share vertical
 * drags. A down starts nested scrolling. Each move first offers its distance to the parent, then
 * lets the page scroll, then passes whatever the page did not use back to the parent. Up or cancel
 * stops it. The fields carry state between the events of one gesture.
 */
package com.brideno.fullScreenWebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A VideoEnabledWebView that takes part in nested scrolling, so a collapsing toolbar above it
 * (the detail screen's About tab) scrolls away with the page.
 */
public class VideoEnabledWebViewExtendNestedScrollView extends VideoEnabledWebView {
    /**
     * Scratch arrays for the dispatch calls: how much the parent consumed, and how far this view
     * moved on screen.
     */
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    /**
     * Last finger y, corrected for view movement so the next move's delta counts only the finger.
     */
    private int lastY;
    /**
     * Total shift of this view during the gesture, added to each copied event so the page sees
     * steady coordinates; reset on every down.
     */
    private int offsetY;

    public VideoEnabledWebViewExtendNestedScrollView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public VideoEnabledWebViewExtendNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public VideoEnabledWebViewExtendNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    /**
     * Offers each drag to the nested-scrolling parent first, gives the page what is left, and
     * hands back to the parent what the page could not scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A copy is changed and given to WebView, leaving the caller's event untouched; it is
        // recycled at the end after its last use.
        MotionEvent moved = MotionEvent.obtain(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            offsetY = 0;
        }
        moved.offsetLocation(0, offsetY);
        int y = (int) event.getY();
        boolean handled;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                handled = super.onTouchEvent(moved);
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = lastY - y;
                // Positive deltaY is an upward drag. Example: 30 px up with the parent consuming
                // 20 leaves 10 for the page.
                if (dispatchNestedPreScroll(0, deltaY, consumed, offset)) {
                    deltaY -= consumed[1];
                    moved.offsetLocation(0, -offset[1]);
                    offsetY += offset[1];
                }
                // The view may have moved under the finger, so lastY absorbs that offset to keep
                // the next delta from counting it.
                lastY = y - offset[1];
                int oldScrollY = getScrollY();
                handled = super.onTouchEvent(moved);
                int scrolled = getScrollY() - oldScrollY;
                // Whatever the page did not scroll goes to the parent: if the page is at its end
                // and scrolls 0, the full remaining 10 px is passed on.
                if (dispatchNestedScroll(0, scrolled, 0, deltaY - scrolled, offset)) {
                    lastY -= offset[1];
                    offsetY += offset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = super.onTouchEvent(moved);
                // Ends nested scrolling on both up and cancel, so a cancelled gesture does not
                // leave the parent waiting.
                stopNestedScroll();
                break;
            default:
                handled = super.onTouchEvent(moved);
                break;
        }
        moved.recycle();
        return handled;
    }
}
