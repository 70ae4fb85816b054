package com.seldenix.ssp.ad.core.internal;

import android.app.Application;
import android.content.Context;

/**
 * Finds the running Application through ActivityThread, so the SDK needs no start-up call to get a
 * context. It is looked up on each call, so a new process or test application is always seen.
 */
public final class SDKApplicationUtils {
    private static final SDKApplicationUtils INSTANCE = new SDKApplicationUtils();

    private SDKApplicationUtils() {
    }

    public static SDKApplicationUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Null when no application is running yet or the lookup fails.
     */
    public final Application getApplication() {
        try {
            // ActivityThread is a hidden framework class reached by reflection. Before the
            // application is bound it yields null, and any reflection failure lands in the catch.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public final Context getContext() {
        // The Application itself serves as the context, so this may be null too.
        return getApplication();
    }
}
