package com.seldenix.ssp.ad.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class YtFileBitmapLoaderTest {
    @Test
    public void wideBitmapIsScaledToScreenWidthAndDeliveredOnUiThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        new FileBitmapLoader().load(app, file, bitmap -> {
            looper.set(Looper.myLooper());
            result.set(bitmap);
        });
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result.get());
        assertEquals(Looper.getMainLooper(), looper.get());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, result.get().getWidth());
        assertEquals(40 * screenWidth / 640, result.get().getHeight());
    }
}
