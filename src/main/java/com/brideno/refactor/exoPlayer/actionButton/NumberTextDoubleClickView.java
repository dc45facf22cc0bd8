/*
 * A label that shows how many seconds quick repeated double taps add, in steps of 10, and hides
 * itself after a pause. doubleClick counts taps that arrive within 1200 ms of the previous one and
 * schedules run. run hides the label only once 1200 ms have passed since the latest tap.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NumberTextDoubleClickView extends AppCompatTextView implements Runnable {

    private AtomicLong timeOfDoubleClicking;
    private AtomicInteger numberTextDisplaying;

    public NumberTextDoubleClickView(Context context) {
        super(context);
        init();
    }

    public NumberTextDoubleClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }


    public NumberTextDoubleClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        timeOfDoubleClicking = new AtomicLong(0);
        numberTextDisplaying = new AtomicInteger(0);
    }

    public void doubleClick(long newDoubleClickTime) {
        show();

        // Taps at 0, 800 and 1500 ms show 10, 20 and 30 seconds. A tap 1200 ms or more after the
        // last one restarts the count at 10.
        if (newDoubleClickTime - timeOfDoubleClicking.get() < 1200) {
            numberTextDisplaying.incrementAndGet();
        } else {
            numberTextDisplaying.set(1);
        }
        setText(new StringBuilder().append(numberTextDisplaying.get() * 10).append(" seconds").toString());

        timeOfDoubleClicking.set(newDoubleClickTime);

        // Every tap posts its own callback. Earlier callbacks see a newer tap and leave the label
        // visible, so the one from the last tap hides it.
        postDelayed(this, 1250);

    }

    @Override
    public void run() {
        final long currentTime = Calendar.getInstance().getTimeInMillis();

        if (currentTime - timeOfDoubleClicking.get() > 1200) {
            hide();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
