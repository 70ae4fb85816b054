package com.seldenix.ssp.ad.common;

public final class ValidUtils {
    /**
     * True for a non-null, non-empty string.
     */
    public static boolean isValid(String str) {
        // Whitespace counts as content, so " " is valid.
        return str != null && !str.isEmpty();
    }
}
