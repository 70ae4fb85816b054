/*
 * Wraps a Runnable so that any Exception it throws is logged with the scene, task class and thread
 * name instead of propagating. Errors still propagate, and a null task gives null.
 */
package com.welbetia.sdk.device2;

import com.welbetia.sdk.util.Logger;

public final class SafeRunnables {

    public static Runnable guard(Runnable task, String scene) {
        if (task == null) {
            return null;
        }
        return () -> {
            try {
                task.run();
            } catch (Exception e) {
                Logger.error("SafeRunnable",
                        "async task error, scene=" + scene + ", task=" + task.getClass().getName() + ", thread=" + Thread.currentThread().getName(), e);
            }
        };
    }
}
