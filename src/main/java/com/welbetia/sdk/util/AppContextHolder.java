package com.welbetia.sdk.util;

import android.content.Context;

/** The running application, found from the process itself; null when there is none yet. */
public final class AppContextHolder {
    public static Context getContext() {
        try {
            // Reflection on a hidden framework class. The target is null because the method is
            // static.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
