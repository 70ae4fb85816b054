/*
 * Tests FileBitmapLoader, which decodes an image file and hands the bitmap to a callback. The png
 * helper writes a blank PNG of the requested width and height 40 into the cache directory. Because
 * the result arrives asynchronously, await keeps idling the Robolectric main looper and sleeping
 * until a condition holds. The tests check scaling to screen width with delivery on the main
 * looper, that a load tied to a finished activity does not leave a later load with a recycled
 * bitmap, and that a missing file is reported as null.
 */
package com.seldenix.ssp.ad.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YtFileBitmapLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File png(String name, int width) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 250 rounds of 20 ms, about 5 s, without failing; each caller asserts on
        // its own afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void wideBitmapIsScaledToScreenWidthAndDeliveredOnUiThread() throws Exception {
        File file = png("wide.png", 640);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        new FileBitmapLoader().load(app, file, bitmap -> {
            looper.set(Looper.myLooper());
            result.set(bitmap);
        });
        await(() -> result.get() != null);
        assertNotNull(result.get());
        // The callback must run on the main looper, even though the test thread only pumps that
        // looper.
        assertEquals(Looper.getMainLooper(), looper.get());
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, result.get().getWidth());
        // Scaling keeps the aspect ratio. For a 640×40 source and a 320-pixel screen, the expected
        // height is 40 * 320 / 640 = 20, and integer division truncates any remainder.
        assertEquals(40 * screenWidth / 640, result.get().getHeight());
    }

    @Test
    public void aLoadForAFinishedActivityLeavesTheCachedBitmapUsable() throws Exception {
        File file = png("narrow.png", 40);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        new FileBitmapLoader().load(activity, file, bitmap -> { });
        // A fixed 500 ms wait lets whatever the first load does for the finished activity complete
        // before the second load of the same file starts.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        AtomicReference<Bitmap> result = new AtomicReference<>();
        new FileBitmapLoader().load(app, file, result::set);
        await(() -> result.get() != null);
        assertFalse(result.get().isRecycled());
    }

    @Test
    public void aMissingFileIsReportedAsNull() throws Exception {
        List<Bitmap> results = new ArrayList<>();
        new FileBitmapLoader().load(app, new File(app.getCacheDir(), "missing.png"), results::add);
        await(() -> !results.isEmpty());
        // A list holding exactly one null checks both that the callback ran once and that it
        // received null.
        assertEquals(Collections.singletonList(null), results);
    }
}
