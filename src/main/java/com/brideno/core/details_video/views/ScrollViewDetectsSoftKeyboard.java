/*
 * ScrollView that infers from its measured height whether the soft keyboard has taken screen space
 * and, if so, smoothly scrolls halfway down its measured height after a short delay.
 */
package com.brideno.core.details_video.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewDetectsSoftKeyboard extends ScrollView {
    public ScrollViewDetectsSoftKeyboard(Context context) {
        super(context);
    }

    public ScrollViewDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewDetectsSoftKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The context cast requires this view to be inflated from an Activity; any other Context
        // type throws ClassCastException here.
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final Activity activity = (Activity) getContext();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int statusBarHeight = r.top;
        // Example: a screen height of 1920, a visible frame top of 72 and a measured height of
        // 1000 give 848, which is above the threshold, so after 300 ms the view scrolls to y 500.
        // Each measure pass that passes the test posts another scroll.
        int heightDiff = (screenHeight - statusBarHeight) - height;
        if (heightDiff > 128) { // if more than 128 pixels, its probably a keyboard...
            ScrollViewDetectsSoftKeyboard.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollViewDetectsSoftKeyboard.this.smoothScrollTo(0, height / 2);
                }
            }, 300);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
