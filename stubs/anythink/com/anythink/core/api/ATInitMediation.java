// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** A network's initialiser, with the helpers adapters use to read their extras. */
public abstract class ATInitMediation {

    public abstract void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback);

    /** The value as text, or "" when the key is absent. */
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? value.toString() : "";
    }

    /** true for Boolean true, "true" or "1". */
    public static boolean getBooleanFromMap(Map<String, Object> map, String key) {
        String value = getStringFromMap(map, key).trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The value as a whole number ("1080.0" gives 1080), or defaultValue when absent or not a number. */
    public static int getIntFromMap(Map<String, Object> map, String key, int defaultValue) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? (int) Double.parseDouble(value.toString().trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
