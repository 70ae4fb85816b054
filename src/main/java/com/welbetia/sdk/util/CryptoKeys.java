package com.welbetia.sdk.util;

import java.nio.charset.StandardCharsets;

/** The two halves of the key of the SDK's cache file. */
public final class CryptoKeys {
    /**
     * Each half is 8 ASCII bytes.
     */
    public static final byte[] keyPart1 = "hxC4che7".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] keyPart2 = "Ky2026sD".getBytes(StandardCharsets.US_ASCII);
}
