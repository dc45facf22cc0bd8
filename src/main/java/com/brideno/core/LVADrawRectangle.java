/*
 * View that paints one solid rectangle at bounds fixed in its constructor, in the view's own
 * coordinates. Moving or recolouring the rectangle means creating a new view.
 */
package com.brideno.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A filled rectangle at fixed pixel bounds (left, top, right, bottom) in the given colour: the
 * indicator bars of LVAButtonGroup.
 */
public class LVADrawRectangle extends View {
    private final Paint paint = new Paint();
    private final int left, top, right, bottom;

    public LVADrawRectangle(Activity activity, int left, int top, int right, int bottom, int color) {
        super(activity);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super.onDraw, so the rectangle lies over any background the view paints.
        super.onDraw(canvas);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
