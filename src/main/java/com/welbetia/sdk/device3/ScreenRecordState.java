/*
 * Tracks screen recording or casting by counting displays, where more than one counts as
 * recording. The constructor registers for display events on the main looper and takes the
 * starting state. Added and removed displays trigger a recount that notifies the listener only
 * when the state flips. release unregisters and drops the listener.
 */
package com.welbetia.sdk.device3;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Whether the screen is being recorded or cast: a recording mirrors the screen to a display of its
 * own, so any display beside the built-in one counts.
 */
public final class ScreenRecordState implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public volatile boolean recording;
    public volatile ScreenRecordChangeListener listener;

    public interface ScreenRecordChangeListener {
        void onScreenRecordChanged(boolean recording);
    }

    public ScreenRecordState(Context context) {
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Display callbacks run on the main looper, so update and the listener run there.
        this.displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        // E.g. the built-in display plus one virtual display gives length 2, so recording starts
        // as true.
        this.recording = this.displayManager.getDisplays().length > 1;
    }

    public final void setOnScreenRecordChangeListener(ScreenRecordChangeListener listener) {
        this.listener = listener;
    }

    public final void release() {
        this.displayManager.unregisterDisplayListener(this);
        this.listener = null;
    }

    final void update() {
        boolean now = this.displayManager.getDisplays().length > 1;
        // Only a flip is reported. A recount with the same result stays silent.
        if (now != this.recording) {
            this.recording = now;
            // The listener is read once into a local, so a concurrent release that clears the
            // field cannot null it between the check and the call.
            ScreenRecordChangeListener l = this.listener;
            if (l != null) {
                l.onScreenRecordChanged(now);
            }
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    /**
     * A change to an existing display leaves the count unchanged, so it is ignored.
     */
    @Override
    public void onDisplayChanged(int displayId) {
    }
}
