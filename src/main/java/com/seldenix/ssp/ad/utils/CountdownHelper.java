/*
 * Counts down from a start duration in one-second steps with Android's CountDownTimer, keeping the
 * last reported remaining time so that pause followed by start resumes from it. When the timer
 * finishes while not paused, the listener is called through a main-looper handler.
 */
package com.seldenix.ssp.ad.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountdownHelper {
    public boolean paused = false;
    private long totalMillis;
    public long remainingMillis;
    private long intervalMillis;
    public Handler handler;
    private CountDownTimer timer;

    public boolean running = false;

    public CountdownHelper(long totalMillis) {
        this.totalMillis = totalMillis;
        remainingMillis = totalMillis;
        intervalMillis = 1000L;
        handler = new Handler(Looper.getMainLooper());
    }


    public CountdownListener listener;


    public interface CountdownListener {
        void onEvent();
    }

    public final void start() {
        // Acts only when idle or paused; a running, unpaused countdown is left alone. The new
        // timer starts from remainingMillis, which can trail real time by up to one interval: with
        // 5000 ms and a pause 2.5 s in, the last tick left 3000, so the resumed run counts 3000.
        if (!running || paused) {
            cancel();
            timer = new CountDownTimer(remainingMillis, intervalMillis) {
                @Override
                public final void onTick(long millisLeft) {
                    // Ticks and finishes that arrive after pause are ignored, so remainingMillis
                    // keeps its paused value.
                    if (!CountdownHelper.this.paused) {
                        CountdownHelper.this.remainingMillis = millisLeft;
                        CountdownHelper.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                            }
                        });
                    }
                }

                @Override
                public final void onFinish() {
                    if (!CountdownHelper.this.paused) {
                        CountdownHelper.this.running = false;
                        CountdownHelper.this.remainingMillis = 0;
                        CountdownHelper.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (CountdownHelper.this.listener != null) {
                                    CountdownHelper.this.listener.onEvent();
                                }
                            }
                        });
                    }
                }
            };
            // Set before timer.start() because with zero remaining CountDownTimer calls onFinish
            // inside start, which clears running; setting it afterwards would leave running true.
            running = true;
            paused = false;
            timer.start();
            postTick(totalMillis);
        }
    }

    public final void pause() {
        if (!running || paused) {
            return;
        }
        // running stays true and remainingMillis is kept, which lets start resume instead of
        // restarting.
        paused = true;
        if (timer != null) {
            timer.cancel();
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
            }
        });
    }


    /**
     * remainingMillis is not reset, so start after cancel continues from the remaining time, not
     * from the start duration.
     */
    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
        paused = false;
    }

    private void postTick(long millis) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
            }
        });
    }
}
