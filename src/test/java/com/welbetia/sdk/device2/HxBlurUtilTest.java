/*
 * Checks that BlurUtil.blurBitmap returns a blurred copy one tenth the size of its input without
 * recycling it, and returns null for a bitmap that is already recycled.
 */
package com.welbetia.sdk.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HxBlurUtilTest {

    @Test
    public void blursATenthSizeCopyOrFallsBackToNull() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap input = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Bitmap blurred = BlurUtil.blurBitmap(context, input);
        // 200 by 120 scales to 20 by 12; both sides divide evenly, so rounding is not exercised.
        assertEquals(20, blurred.getWidth());
        assertEquals(12, blurred.getHeight());
        assertFalse(input.isRecycled());

        input.recycle();
        assertNull(BlurUtil.blurBitmap(context, input));
    }
}
