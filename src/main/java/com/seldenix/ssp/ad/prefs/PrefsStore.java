/*
 * Combines SharedPreferences reading and Editor writing in one type, adding init to choose the
 * backing file, copyFrom for bulk import, and shorthand read, save, hasKey and removeKey calls.
 */
package com.seldenix.ssp.ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public interface PrefsStore extends SharedPreferences, SharedPreferences.Editor {
    int copyFrom(SharedPreferences sourceSp);

    void init(Context context, String name);

    boolean readBoolean(String key);

    boolean saveLong(String key, long value);

    boolean saveString(String key, String value);

    boolean saveBoolean(String key, boolean value);

    long readLong(String key, long defValue);

    String readString(String key);

    String readStringOr(String key, String defValue);

    Set<String> readStringSet(String key);

    boolean hasKey(String key);

    void removeKey(String key);
}
