/*
 * Process-wide registry that maps string keys to weakly held listeners and calls them when a key
 * is fired. The map is concurrent but each key's ArrayList is not, so every list access happens
 * inside synchronized(listeners). Cleared references are pruned on add, on remove and after each
 * fire.
 */
package com.seldenix.ssp.ad.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ListenerRegistry {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ListenerRegistry instance;
    private final Map<String, List<WeakReference<ChangeListener>>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ChangeListener {
        void onChanged();
    }

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (ListenerRegistry.class) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Only weak references are kept, so a caller must hold its listener strongly or it stops being
     * called once collected. Adding the same instance twice under one key keeps a single entry,
     * compared by identity.
     */
    public final void addListener(String key, ChangeListener changeListener) {
        synchronized (this.listeners) {
            List<WeakReference<ChangeListener>> list = this.listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                this.listeners.put(key, list);
            }
            Iterator<WeakReference<ChangeListener>> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    list.add(new WeakReference<>(changeListener));
                    pruneListeners(key);
                    break;
                }
                if (it.next().get() == changeListener) {
                    break;
                }
            }
        }
    }

    /**
     * Removes by identity and also drops cleared references; a key left with no references is
     * removed from the map.
     */
    public final void removeListener(String key, ChangeListener changeListener) {
        synchronized (this.listeners) {
            List<WeakReference<ChangeListener>> list = this.listeners.get(key);
            if (list == null) {
                return;
            }
            Iterator<WeakReference<ChangeListener>> it = list.iterator();
            while (it.hasNext()) {
                ChangeListener current = it.next().get();
                if (current == null || current == changeListener) {
                    it.remove();
                }
            }
            if (list.isEmpty()) {
                this.listeners.remove(key);
            }
        }
    }

    public final void fire(String key) {
        dispatch(key);
    }

    private void dispatch(String key) {
        List<WeakReference<ChangeListener>> safeList;
        // ConcurrentHashMap rejects null keys, so a null key returns before any lookup.
        if (key == null) {
            return;
        }
        synchronized (this.listeners) {
            List<WeakReference<ChangeListener>> list = this.listeners.get(key);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The snapshot lets onChanged add or remove listeners without a
            // ConcurrentModificationException; a listener removed during dispatch may still be
            // called in this round.
            safeList = new ArrayList<>(list);
        }
        // Listeners run synchronously on the thread that called fire, in registration order.
        for (WeakReference<ChangeListener> reference : safeList) {
            ChangeListener changeListener = reference.get();
            if (changeListener != null) {
                changeListener.onChanged();
            }
        }
        // Pruning is posted to the main thread, so references cleared during dispatch are removed
        // after fire returns.
        this.mainHandler.post(new Runnable() {
            public void run() {
                ListenerRegistry.this.pruneListeners(key);
            }
        });
    }

    /**
     * Example: a key with two references, one cleared, keeps only the live one; a key left with
     * none is removed from the map.
     */
    private void pruneListeners(String key) {
        if (key == null) {
            return;
        }
        synchronized (this.listeners) {
            List<WeakReference<ChangeListener>> list = this.listeners.get(key);
            if (list == null) {
                return;
            }
            Iterator<WeakReference<ChangeListener>> it = list.iterator();
            while (it.hasNext()) {
                WeakReference<ChangeListener> reference = it.next();
                if (reference == null || reference.get() == null) {
                    it.remove();
                }
            }
            if (list.isEmpty()) {
                this.listeners.remove(key);
            }
        }
    }
}
