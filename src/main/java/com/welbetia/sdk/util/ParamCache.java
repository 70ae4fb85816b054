/*
 * Holds a lazily built singleton with a two-thread daemon pool for background work and a
 * main-thread handler. runOnUiThread runs a task at once when called on the main thread and posts
 * it otherwise.
 */
package com.welbetia.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's background executor and a poster to the main thread. */
public final class ParamCache {
    public static volatile int state;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor executor;

    public static final class Holder {
        /**
         * Built on the first use of Holder, and class loading makes sure it is created only once.
         */
        public static final ParamCache INSTANCE = new ParamCache();
    }

    ParamCache() {
        // Two core threads with an unbounded queue, so extra tasks wait instead of starting more
        // threads. Because core threads may time out, idle threads end after 30 s. As daemon
        // threads, they do not keep the process alive.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                runnable -> {
                    Thread thread = new Thread(runnable, "hx-worker");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    public final void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs inline, so the call is synchronous there; from other
        // threads it runs later, in message order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }
    }
}
