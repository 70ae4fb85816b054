/*
 * Hashes text with MD5 and returns the digest as 32 lowercase hex digits.
 */
package com.welbetia.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    /** The MD5 of the UTF-8 text in hex; null counts as empty. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. Masking with 0xF after the shift
                // drops the sign bits, so a byte of -1 gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard algorithm, so its absence is treated as a broken runtime instead
            // of a checked error.
            throw new IllegalStateException(e);
        }
    }
}
