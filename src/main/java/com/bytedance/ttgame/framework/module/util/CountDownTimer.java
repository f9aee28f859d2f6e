/*
 * start records an absolute stop time on the elapsed-realtime clock and posts step to the main
 * looper. Each step checks the time left: at zero or below it calls onFinish once; otherwise it
 * calls onTick and reschedules itself after the shorter of the interval and the time left. The
 * cancelled flag is read and written under the object's lock, so it stops both a queued step and
 * one already running.
 */
package com.bytedance.ttgame.framework.module.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper: onTick at start and every interval, onFinish when the time is
 * up; cancel() (also from onTick) stops both.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean cancelled;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                long left = stopTime - SystemClock.elapsedRealtime();
                // E.g. 3000 ms with a 1000 ms interval ticks at about 3000, 2000 and 1000 ms left,
                // then finishes; the last wait never overshoots the stop time.
                if (left <= 0) {
                    onFinish();
                    return;
                }
                onTick(left);
                if (!cancelled) {
                    handler.postDelayed(this, Math.min(left, countDownInterval));
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        cancelled = false;
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(step);
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(step);
    }
}
