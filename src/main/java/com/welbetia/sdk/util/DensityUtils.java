/*
 * Converts pixels to dp using the system display density; the int form rounds, so 3 px at density
 * 2 gives 2 dp.
 */
package com.welbetia.sdk.util;

import android.content.res.Resources;

public final class DensityUtils {

    public static float toDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int toDp(int px) {
        return Math.round(toDp((float) px));
    }
}
