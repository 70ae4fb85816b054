package com.seldenix.ssp.adapter.taku.utils;

import com.seldenix.ssp.ad.core.internal.SDKThreadDispatcher;

/**
 * The adapter's threads: the SDK's pool and its UI thread.
 */
public final class YTThreadUtils {
    public static void runOnThreadPool(Runnable runnable) {
        SDKThreadDispatcher.getInstance().getPool().execute(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always posted, even when already on the UI thread.
        SDKThreadDispatcher.getInstance().runOnUiThread(runnable);
    }
}
