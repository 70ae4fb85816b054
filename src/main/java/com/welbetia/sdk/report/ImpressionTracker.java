/*
 * Keeps a per-impression log of lifecycle events, timed from the click, and uploads it when the
 * impression is destroyed. recordClick has to come first: it creates the buffer and sets the click
 * time, and onStop and onDestroy ignore an id with no buffer. onDestroy adds its own event,
 * removes the buffer and sends the comma-joined events as report "1001".
 */
package com.welbetia.sdk.report;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.welbetia.sdk.util.AppContextHolder;
import com.welbetia.sdk.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class ImpressionTracker {
    public static final ConcurrentHashMap<String, EventBuffer> eventsByImpId 
        = new ConcurrentHashMap<>();

    /**
     * addEvent drops events while clickTime is not positive; otherwise it appends the flag
     * followed by the milliseconds since the click. With a click at 1000 and a stop at 3500, it
     * adds "onStop_2500". Code that edits events directly locks the buffer, as addEvent does.
     */
    public static final class EventBuffer {
        public final LinkedList<String> events = new LinkedList<>();
        public long clickTime;

        public synchronized void addEvent(String flag) {
            if (clickTime <= 0) {
                Logger.w("DpEventModel", "addEvent ignored before click, prefix=" + flag);
                return;
            }
            events.add(flag + (System.currentTimeMillis() - clickTime));
        }
    }

    public static void recordClick(String impId) {
        Logger.d("DpEventModel", "click: impId = [" + impId + "]");
        if (impId == null) {
            return;
        }
        // A repeat click on a live id keeps the earlier events, resets the time base and adds
        // another onClick.
        EventBuffer eventBuffer = eventsByImpId.computeIfAbsent(impId, key -> new EventBuffer());
        synchronized (eventBuffer) {
            eventBuffer.clickTime = System.currentTimeMillis();
            eventBuffer.events.add("onClick");
        }
    }

    public static void onDestroy(String impId) {
        Logger.d("DpEventModel", "onDestroy: impId = [" + impId + "]");
        EventBuffer eventBuffer = impId == null ? null : eventsByImpId.get(impId);
        if (null == eventBuffer) {
            return;
        }
        eventBuffer.addEvent("onDestroy_");
        Logger.d("DpEventModel", "upload: impId = [" + impId + "]");
        if (impId == null) {
            return;
        }
        // Once the buffer is removed, a later onStop or onDestroy for this id finds nothing and is
        // ignored. A typical upload reads "onClick,onStop_2500,screenLocked_true,onDestroy_4000".
        EventBuffer b = eventsByImpId.remove(impId);
        if (null == b) {
            return;
        }
        ArrayList<String> localEvents;
        synchronized (b) {
            localEvents = new ArrayList<>(b.events);
        }
        if (!localEvents.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String e : localEvents) {
                if (sb.length() > 0) sb.append(",");
                sb.append(e);
            }
            Logger.d("DpEventModel", "upload: sb = [" + sb.toString() + "]");
            EventReporter.report("1001", sb.toString());
        }

    }

    public static void onStop(String impId) {
        Logger.d("DpEventModel", "onStop: impId = [" + impId + "]"+isDeviceLocked(AppContextHolder.getContext()));
        EventBuffer eventBuffer = impId == null ? null : eventsByImpId.get(impId);
        if (null == eventBuffer) {
            return;
        }
        eventBuffer.addEvent("onStop_");
        // The lock marker carries no time and comes right after the onStop entry.
        if (isDeviceLocked(AppContextHolder.getContext())) {
            synchronized (eventBuffer) {
                eventBuffer.events.add("screenLocked_true");
            }
        }
    }

    /**
     * A screen that is not interactive counts as locked even without a keyguard. A null context or
     * any error gives false.
     */
    private static boolean isDeviceLocked(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return false;
            }
            if (!pm.isInteractive()) {
                return true;
            }
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return (km != null) && km.isDeviceLocked();
        } catch (Throwable t) {
            return false;
        }
    }
}
