package com.welbetia.sdk.error;

/** A failed ad request: bad parameters, no queue, a network or server error, or a bad answer. */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }

    /**
     * Keeps the failure that led to this one as its cause.
     */
    public AdException(String message, Throwable cause) {
        super(message, cause);
    }
}
