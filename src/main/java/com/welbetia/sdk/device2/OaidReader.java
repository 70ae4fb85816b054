/*
 * Returns the stored OAID, preferring the persistent cache and falling back to preferences, or an
 * empty string when neither holds a usable value.
 */
package com.welbetia.sdk.device2;

import android.text.TextUtils;

import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Preferences;

public final class OaidReader {

    public static String readOaid() {
        PersistentCache.getInstance();
        Object value = PersistentCache.cache.get("oaid");
        String oaid = value instanceof String ? (String) value : "";
        // Only the preference fallback is checked against InvalidValues; a non-empty cached string
        // is returned as is.
        if (TextUtils.isEmpty(oaid)) {
            oaid = Preferences.getInstance().get("SP_OAID");
            if (TextUtils.isEmpty(oaid) || InvalidValues.values.contains(oaid)) {
                return "";
            }
        }
        return oaid;
    }
}
