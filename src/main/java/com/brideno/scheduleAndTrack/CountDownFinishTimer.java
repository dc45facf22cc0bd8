package com.brideno.scheduleAndTrack;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

/**
 * Schedule a countdown until a time in the future.
 * <p>
 * The calls to {@link #onFinish()} methods are
 * synchronized to this object, so that one call to {@link #onFinish()}
 * won't ever occur before the previous callback is complete.
 */
public abstract class CountDownFinishTimer {

    private static final int MSG = 1;
    //---------------- 定时器 ----------------
    private long mStartTime = 0;
    /**
     * Remaining milliseconds saved at pause; 0 means "not paused yet", so play falls back to the
     * full duration.
     */
    private long mPauseTime = 0;

    /**
     * 带暂停功能的时间控制器
     */
    public CountDownFinishTimer(long millisInFuture) {
        mMillisInFuture = millisInFuture;

    }

    /**
     * Posts to the looper of the thread that creates the timer, so onFinish runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownFinishTimer.this) {
                // reset before onFinish so a restart from onFinish uses the full duration
                mPauseTime = 0;
                onFinish();
            }
        }
    };

    private void cancel() {
        synchronized (CountDownFinishTimer.this) {
            Log.d("tracking", "cancel: ");
            mHandler.removeMessages(MSG);
        }
    }

    public final void pause() {
        synchronized (CountDownFinishTimer.this) {
            if (!isPause) {
                cancel();
                // On the first pause the remaining time starts from the full duration; later
                // pauses keep subtracting from what is left.
                if (mPauseTime == 0) {
                    mPauseTime = mMillisInFuture;
                }
                //以系统启动到现在为参照的时间
                long runTime = SystemClock.elapsedRealtime() - mStartTime;
                mPauseTime -= runTime;
                isPause = true;
            }
        }
    }

    private boolean isPause;

    public final synchronized CountDownFinishTimer play() {
        Log.d("tracking", "play: ");
        isPause = false;

        // A non-positive duration finishes at once, inside play and on the caller's thread, with
        // no message queued.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Resuming after a pause waits only for the time left, not the full duration.
        if (mPauseTime > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mPauseTime);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mMillisInFuture);
        }
        // The start time is taken after queuing, so pause measures elapsed time from this play
        // call.
        mStartTime = SystemClock.elapsedRealtime();
        return this;
    }

    /**
     * Removes the queued message but keeps mPauseTime, so a later play resumes with the time that
     * was left.
     */
    public final void stop() {
        synchronized (CountDownFinishTimer.this) {
            Log.d("tracking", "stop: ");
            mHandler.removeMessages(MSG);
        }
    }

    private final long mMillisInFuture;

    public abstract void onFinish();
}
