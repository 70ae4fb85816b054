/*
 * True for null or zero length; whitespace alone counts as content.
 */
package com.welbetia.sdk.device2;

public final class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
