package com.seldenix.ssp.ad.core.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background pool and its hand-off to the UI thread.
 */
public final class SDKThreadDispatcher {
    private static final SDKThreadDispatcher INSTANCE = new SDKThreadDispatcher();
    /**
     * A cached pool has no upper bound: every task that blocks holds its own thread. Idle threads
     * are reused and end after sixty seconds.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SDKThreadDispatcher() {
    }

    public static SDKThreadDispatcher getInstance() {
        return INSTANCE;
    }

    public final ExecutorService getPool() {
        return this.pool;
    }

    /**
     * Always posted, so the runnable runs after the caller's current work even on the UI thread.
     */
    public final void runOnUiThread(Runnable runnable) {
        // Posted even when already on the UI thread.
        this.mainHandler.post(runnable);
    }
}
