/*
 * Lazily creates one wrapper over a private SharedPreferences file, using double-checked locking
 * on the volatile instance, and reads and writes string values in it.
 */
package com.welbetia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's string preferences. */
public final class Preferences {
    public static volatile Preferences instance;

    public final SharedPreferences prefs;

    Preferences(Context context) {
        this.prefs = context.getSharedPreferences("hx_sdk", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    public final void put(String key, String value) {
        // apply writes to disk in the background, but get sees the new value at once.
        this.prefs.edit().putString(key, value).apply();
    }

    public final String get(String key) {
        // A missing key reads as an empty string, not null.
        return this.prefs.getString(key, "");
    }
}
