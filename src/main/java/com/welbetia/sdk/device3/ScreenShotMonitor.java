/*
 * Observes the external image store, descendants included, and reports a changed image whose
 * display name contains "screenshot", ignoring case. The constructor registers at once on the main
 * looper. release unregisters and clears the listener.
 */
package com.welbetia.sdk.device3;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/** Tells the listener when a screenshot is saved: a new image whose name says it is one. */
public final class ScreenShotMonitor extends ContentObserver {
    public final Context context;
    public volatile ScreenShotListener listener;

    public interface ScreenShotListener {
        void onScreenShot(Uri uri);
    }

    public ScreenShotMonitor(Context context) {
        super(new Handler(Looper.getMainLooper()));
        // The application context keeps the long-lived observer from holding an activity.
        this.context = context.getApplicationContext();
        this.context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public final void setOnScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    public final void release() {
        this.context.getContentResolver().unregisterContentObserver(this);
        this.listener = null;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        ScreenShotListener l = this.listener;
        // Without a listener no query is made. A null uri names no image to check.
        if (l == null || uri == null) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = this.context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()
                    && String.valueOf(cursor.getString(0)).toLowerCase().contains("screenshot")) {
                l.onScreenShot(uri);
            }
        } catch (Exception ignored) {
            // no permission to read images
        }
    }
}
