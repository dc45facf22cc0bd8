/*
 * Video view whose measured size is always the width and height last passed to setDimensions,
 * ignoring the parent's measure specs; until that call it measures 0 by 0.
 */
package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class LVAVideoView extends VideoView {

    private int mForceHeight = 0;
    private int mForceWidth = 0;

    public LVAVideoView(Context context) {
        super(context);
    }

    public LVAVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVAVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * setDimensions does not request a layout, so new dimensions only take effect on the next
     * measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("BRIDENO", "onMeasure");
        setMeasuredDimension(mForceWidth, mForceHeight);
    }

    public void setDimensions(int w, int h) {
        this.mForceHeight = h;
        this.mForceWidth = w;
    }
}
