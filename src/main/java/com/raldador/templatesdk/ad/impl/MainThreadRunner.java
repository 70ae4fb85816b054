/*
 * A single instance holds a main-looper handler. A call from the main thread finishes the runnable
 * before it returns. A call from any other thread returns at once, and the runnable runs later in
 * the main queue's order.
 */
package com.raldador.templatesdk.ad.impl;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs at once on the main thread, else posts to it.
 */
public final class MainThreadRunner {
    private static final MainThreadRunner INSTANCE = new MainThreadRunner();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static MainThreadRunner getInstance() {
        return INSTANCE;
    }

    public final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }
}
