package com.seldenix.ssp.ad.tools;

import android.app.Activity;
import android.content.Context;

public final class ContextChecker {
    /**
     * True for a null context or an Activity that is finishing or destroyed.
     */
    public static boolean isInvalid(Context context) {
        if (context == null) {
            return true;
        }
        // Only an Activity can be checked; a service or application context always counts as
        // valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
