/*
 * Runs a host callback and logs any Exception it throws, with the scene, callback class and thread
 * name, instead of passing it on. A null callback is ignored, and an Error still propagates.
 */
package com.welbetia.sdk.device2;

import com.welbetia.sdk.util.Logger;

public final class SafeRunner {

    public static void runSafely(Runnable callback, String scene) {
        if (callback == null) return;
        try {
            callback.run();
        } catch (Exception e) {
            Logger.error("SafeCallback",
                "host callback error, scene=" + scene
                    + ", callback=" + callback.getClass().getName()
                    + ", thread=" + Thread.currentThread().getName(),
                e);
        }
    }
}
