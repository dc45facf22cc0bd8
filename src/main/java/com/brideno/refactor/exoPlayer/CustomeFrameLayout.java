/*
 * Watches every touch passing through the layout and, while a ScrollingListener is set, turns
 * vertical movement into two offsets: the distance from the ACTION_DOWN point and the step since
 * the previous move. Only one listener is held; addListener replaces it and removeLitener stops
 * the reporting.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The detail screen's root: it reports each vertical drag across it (how far from where the finger
 * went down, and how far since the last move) and the release, so the screen can be dragged down
 * to close. The children still get every touch.
 */
public class CustomeFrameLayout extends FrameLayout {
    private ScrollingListener listener;
    private float downY;
    private float lastY;

    public CustomeFrameLayout(Context context) {
        super(context);
    }

    public CustomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void removeLitener() {
        listener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            // Raw screen coordinates stay valid while the layout itself is being moved by the
            // drag.
            float y = event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // E.g. down at 300, then moves to 350 and 370 report (50, 50) and (70, 20).
                    listener.onScrollToY(y - downY, y - lastY);
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cancel is reported as a release too, so an interrupted gesture also lets the
                    // screen settle.
                    listener.onUp();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public interface ScrollingListener {
        void onScrollToY(float scrollY, float diffY);

        void onUp();
    }
}
