/*
 * Wraps one SharedPreferences file in an object that is both reader and editor, so callers hold a
 * single PrefsStore. Every method first reads the backing field into a local and falls back when
 * it is null, which happens before init or when no context was found. In that case reads return
 * the given default (or "", false, an empty set or map), save and commit return false, and editor
 * calls return the store itself. copyFrom goes through the same save and put paths to pull a whole
 * legacy file in, with one write per entry.
 */
package com.seldenix.ssp.ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DefaultPrefsStore implements PrefsStore {
    /**
     * Null until init finds a context; a later init call replaces it with the named file.
     */
    private SharedPreferences prefs;

    public DefaultPrefsStore() {
    }

    @Override
    public final void init(Context context, String name) {
        // A null context falls back to the SDK's application context; if that is null too, the
        // store stays inert and every call takes its fallback branch.
        if (context == null) {
            context = SDKApplicationUtils.getInstance().getContext();
        }
        if (context != null) {
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    @Override
    public final String readString(String key) {
        SharedPreferences prefs = this.prefs;
        // A missing key and an uninitialized store both give "", so an empty result cannot tell
        // them apart; use readStringOr or hasKey when that matters.
        return prefs == null ? "" : prefs.getString(key, "");
    }

    @Override
    public final long readLong(String key, long defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    @Override
    public final boolean saveString(String key, String value) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        // apply is asynchronous, so true means the edit was queued in memory, not that it reached
        // disk; false only when the store is uninitialized.
        prefs.edit().putString(key, value).apply();
        return true;
    }

    @Override
    public final boolean saveLong(String key, long value) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    @Override
    public final String readStringOr(String key, String defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    @Override
    public final boolean readBoolean(String key) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(key, false);
    }

    @Override
    public final Set<String> readStringSet(String key) {
        SharedPreferences prefs = this.prefs;
        // The returned set must not be modified, and the empty fallback is immutable; copy it
        // before changing it.
        return prefs == null ? Collections.emptySet() : prefs.getStringSet(key, Collections.emptySet());
    }

    @Override
    public final boolean hasKey(String key) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    @Override
    public final boolean saveBoolean(String key, boolean value) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    @Override
    public final Map<String, ?> getAll() {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? Collections.emptyMap() : prefs.getAll();
    }

    @Override
    public final String getString(String key, String defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValues : prefs.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(String key) {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    /**
     * Uninitialized, the store returns itself, and its editor methods keep returning the store, so
     * a chain like edit().putInt(k, 1).apply() does nothing instead of throwing.
     */
    @Override
    public final SharedPreferences.Editor edit() {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit();
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Each put, remove and clear opens a new Editor and returns it, so apply or commit must be
     * chained on that returned editor; the store's own apply and commit act on yet another, empty
     * editor. Example: store.putInt("n", 1).apply() writes n, while store.putInt("n", 1);
     * store.apply(); writes nothing.
     */
    @Override
    public final SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putString(key, value);
    }

    @Override
    public final SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putStringSet(key, values);
    }

    @Override
    public final SharedPreferences.Editor putInt(String key, int value) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putInt(key, value);
    }

    @Override
    public final SharedPreferences.Editor putLong(String key, long value) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putLong(key, value);
    }

    @Override
    public final SharedPreferences.Editor putFloat(String key, float value) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putFloat(key, value);
    }

    @Override
    public final SharedPreferences.Editor putBoolean(String key, boolean value) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().putBoolean(key, value);
    }

    @Override
    public final SharedPreferences.Editor remove(String key) {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().remove(key);
    }

    @Override
    public final SharedPreferences.Editor clear() {
        SharedPreferences prefs = this.prefs;
        return prefs == null ? this : prefs.edit().clear();
    }

    /**
     * Commits a newly opened editor with no changes, so the result does not cover edits made
     * through editors returned by earlier calls.
     */
    @Override
    public final boolean commit() {
        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            return false;
        }
        return prefs.edit().commit();
    }

    @Override
    public final void apply() {
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            prefs.edit().apply();
        }
    }

    /**
     * Unlike remove, this applies the removal at once; nothing happens when the store is
     * uninitialized.
     */
    @Override
    public final void removeKey(String key) {
        SharedPreferences prefs = this.prefs;
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Returns 0 without reading when either side is missing. Values keep their type and overwrite
     * any key of the same name. Example: a source holding {"a": "x", "b": 5, "c": true} writes
     * three keys and returns 3.
     */
    @Override
    public final int copyFrom(SharedPreferences sourceSp) {
        int total = 0;
        if (this.prefs == null || sourceSp == null) {
            return 0;
        }
        // copies every supported entry and returns how many were copied
        for (Map.Entry<String, ?> entry : sourceSp.getAll().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                saveString(entry.getKey(), (String) v);
            } else if (v instanceof Integer) {
                // Int and float use the Editor-returning put methods because no save method exists
                // for them; each entry still gets its own apply.
                putInt(entry.getKey(), ((Integer) v).intValue()).apply();
            } else if (v instanceof Long) {
                saveLong(entry.getKey(), ((Long) v).longValue());
            } else if (v instanceof Float) {
                putFloat(entry.getKey(), ((Float) v).floatValue()).apply();
            } else if (v instanceof Boolean) {
                saveBoolean(entry.getKey(), ((Boolean) v).booleanValue());
            } else if (v instanceof Set) {
                // Only String members are kept; the entry still counts as copied even if the
                // filtered set ends up empty.
                Set<String> stringSet = new HashSet<>();
                for (Object s : (Set) v) {
                    if (s instanceof String) {
                        stringSet.add((String) s);
                    }
                }
                putStringSet(entry.getKey(), stringSet).apply();
            } else {
                // Any other value type is skipped and not counted.
                continue;
            }
            total++;
        }
        return total;
    }
}
