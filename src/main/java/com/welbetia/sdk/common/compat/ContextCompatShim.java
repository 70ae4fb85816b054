/*
 * Forwards permission checks and drawable lookups straight to the given Context, so callers get
 * the platform result with no extra handling.
 */
package com.welbetia.sdk.common.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

// ContextCompat 兼容层
public final class ContextCompatShim {
    private ContextCompatShim() {}

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
