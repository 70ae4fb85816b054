/*
 * Tracks whether a scope is started or destroyed and passes start, stop and destroy on to its
 * listeners. Each event sets both flags and copies the listener set under the lock, then calls
 * every copied listener outside it. addListener instead replays the current state to the new
 * listener while still holding the lock.
 */
package com.welbetia.sdk.lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录作用域的 start/stop/destroy 状态并转发给监听；新加入的监听立即收到当前状态
 */
public final class ActivityLifecycleTracker {

    /**
     * Listeners are held weakly, so one that is no longer referenced anywhere else leaves the set
     * without a remove call.
     */
    private final Set<LifecycleListener> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    private boolean started;
    private boolean destroyed;

    public final synchronized void addListener(LifecycleListener listener) {
        listeners.add(listener);
        // Destroyed is checked first. A new tracker has both flags false, so it replays onStop.
        if (destroyed) {
            listener.onDestroy();
        } else if (started) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    public final void onStart() {
        for (LifecycleListener listener : snapshot(true, false)) {
            listener.onStart();
        }
    }

    public final void onStop() {
        for (LifecycleListener listener : snapshot(false, false)) {
            listener.onStop();
        }
    }

    public final void onDestroy() {
        for (LifecycleListener listener : snapshot(false, true)) {
            listener.onDestroy();
        }
    }

    /**
     * Listeners are called outside the lock, on a copy, so one may add or drop listeners.
     */
    private synchronized LifecycleListener[] snapshot(boolean started, boolean destroyed) {
        this.started = started;
        this.destroyed = destroyed;
        return listeners.toArray(new LifecycleListener[0]);
    }
}
