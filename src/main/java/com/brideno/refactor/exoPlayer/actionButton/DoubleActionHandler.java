/*
 * Turns double taps on the left or right side of the player into 10-second seek targets, and
 * drives the matching arrow animation and counter label. getValueTimeAction keeps the time of the
 * last ACTION_DOWN in downActionTime. On a second down within 1200 ms, it computes the position
 * through getValueTimeForward or getValueTimeRewind. It then starts one side's feedback through
 * actionForward or actionRewind, which also stop and hide the other side's.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brideno.core.R;
import com.brideno.helper.Device;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

public class DoubleActionHandler {

    /**
     * Margin kept around the horizontal center split and along the top and bottom edges. Taps
     * inside this margin never seek.
     */
    private static final float THRESHOLD = 100;

    private NumberTextDoubleClickView numberOfForward;
    private NumberTextDoubleClickView numberOfRewind;
    private AtomicLong downActionTime = new AtomicLong(0);

    private Animatable fastForwardAnimator;
    private Animatable rewindAnimator;
    private float centerX = 0;
    private float Y = 0;

    public DoubleActionHandler(View view) {
        // Sides are split at half the device width unless setCenterX replaces it. Y is the full
        // device height, used to bound the bottom band.
        centerX = 0.5f * Device.getWidthDevice(view.getContext());
        Y = Device.getHeightDevice(view.getContext());
        numberOfForward = view.findViewById(R.id.number_forward);
        numberOfRewind = view.findViewById(R.id.number_rewind);

        ImageView fastForwardView = view.findViewById(R.id.fastforward);
        if (fastForwardView != null) {
            Drawable drawable = fastForwardView.getDrawable();
            if (drawable instanceof Animatable) {
                fastForwardAnimator = (Animatable) drawable;
            }
        }

        ImageView rewindView = view.findViewById(R.id.rewind);

        if (rewindView != null) {
            Drawable drawable = rewindView.getDrawable();
            if (drawable instanceof Animatable) {
                rewindAnimator = (Animatable) drawable;
            }
        }
    }

    /**
     * Returns -1 at position 0 or at the end. Otherwise adds 10000 ms, capped at the total: 55000
     * of 60000 gives 60000.
     */
    private long getValueTimeForward(long counterSeekParam, long totalParam) {
        long value = -1;
        if (counterSeekParam != 0 && counterSeekParam != totalParam) {
            value = counterSeekParam + (10 * 1000);
            if (value > totalParam) {
                value = totalParam;
            }
        }
        return value;
    }

    /**
     * Returns -1 at position 0 or at the end. Otherwise subtracts 10000 ms, floored at 0: 15000
     * gives 5000.
     */
    private long getValueTimeRewind(long counterSeekParam, long totalParam) {
        long value = -1;
        if (counterSeekParam != 0 && counterSeekParam != totalParam) {
            value = counterSeekParam - (10 * 1000);
            if (value < 0) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Each call restarts the forward animation and bumps its counter label using the wall-clock
     * time.
     */
    public void actionForward() {
        if (fastForwardAnimator != null && numberOfForward != null) {
            fastForwardAnimator.start();
            numberOfForward.doubleClick(Calendar.getInstance().getTimeInMillis());
        }

        if (rewindAnimator != null && numberOfRewind != null) {
            rewindAnimator.stop();
            numberOfRewind.hide();
        }

    }

    public void actionRewind() {
        if (rewindAnimator != null && numberOfRewind != null) {
            rewindAnimator.start();
            numberOfRewind.doubleClick(Calendar.getInstance().getTimeInMillis());
        }

        if (fastForwardAnimator != null && numberOfForward != null) {
            fastForwardAnimator.stop();
            numberOfForward.hide();
        }
    }


    // Returns the seek position for a double tap on the right or left side, or -1 when there is none
    public long getValueTimeAction(MotionEvent motionEvent, long counterSeekParam, long totalParam, boolean codition) {
        long value = -1;
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every ACTION_DOWN updates downActionTime, so a chain of quick taps keeps seeking.
            // Taps at 0, 500 and 900 ms each seek from the second tap on, adding 10 s per tap.
            if (motionEvent.getEventTime() - downActionTime.get() < 1200) {
                if (motionEvent.getY() > THRESHOLD && motionEvent.getY() < Y - THRESHOLD && codition) {

                    Log.d("testing", "====================== condition 0:");
                    // Forward needs more than 2000 ms left. At 57000 of 60000 it seeks; at 58500
                    // it falls through as an ordinary down.
                    if (motionEvent.getX() > centerX + THRESHOLD && totalParam - counterSeekParam > 2000) {
                        value = getValueTimeForward(counterSeekParam, totalParam);
                        if (value >= 0) {
                            actionForward();
                        }

                        downActionTime.set(motionEvent.getEventTime());
                        return value;
                    } else if (motionEvent.getX() < centerX - THRESHOLD && counterSeekParam > 1000 * 10) {
                        value = getValueTimeRewind(counterSeekParam, totalParam);
                        if (value >= 0) {
                            actionRewind();
                        }

                        downActionTime.set(motionEvent.getEventTime());
                        return value;
                    }
                }
            }

            downActionTime.set(motionEvent.getEventTime());
        }
        return value;
    }


    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }
}
