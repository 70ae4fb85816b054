/*
 * Reports whether the calling thread is the one running the main looper.
 */
package com.welbetia.sdk.util;

import android.os.Looper;

public final class ThreadUtils {

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
