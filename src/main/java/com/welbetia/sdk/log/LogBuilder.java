package com.welbetia.sdk.log;

/** Starts a log message that callers append to. */
public final class LogBuilder {
    /**
     * A new builder each call; a null prefix throws NullPointerException.
     */
    public static StringBuilder create(String prefix) {
        return new StringBuilder(prefix);
    }
}
