package com.seldenix.ssp.ad.tools;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapTransformer {
    /**
     * Scales a bitmap wider than the screen down to the screen width, keeping its aspect ratio;
     * a narrower one is returned as it is.
     */
    public static Bitmap transform(Context context, Bitmap bitmap) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A null bitmap, or a screen width that is unknown (0), returns the input unchanged.
        if (bitmap == null || screenWidth <= 0 || bitmap.getWidth() <= screenWidth) {
            return bitmap;
        }
        // A 2160x1000 bitmap on a 1080-wide screen becomes 1080x500; the height never drops below
        // 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) screenWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
    }
}
