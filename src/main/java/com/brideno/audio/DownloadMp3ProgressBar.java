/*
 * Draws download progress as a pie that fills clockwise from twelve o'clock, centred in the
 * largest square that fits the view.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.helper.GetPropertiesApp;

/**
 * Shows how far a download is: a pie in the highlight colour that fills with the value (0-100).
 */
public class DownloadMp3ProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int value;

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(GetPropertiesApp.getHighlightHEX());
    }

    public void setValue(int value) {
        // Clamped, then redrawn: 150 becomes 100, a full circle, and -5 becomes 0, which draws
        // nothing.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the shorter side so the pie stays round; in a 100x60 px view it is 60 px wide and
        // starts 20 px from the left.
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        // Starts at -90 degrees, the top, and sweeps value times 3.6 degrees; 25 gives 90 degrees,
        // a quarter. useCenter true fills the wedge.
        canvas.drawArc(left, top, left + side, top + side, -90, value * 3.6f, true, paint);
    }
}
