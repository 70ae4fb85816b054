/*
 * Multiplies dp by the display density, so 10 dp at density 2.75 gives 27.5 px.
 */
package com.raldador.templatesdk.re.layout;

import android.content.Context;

public final class DpUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
