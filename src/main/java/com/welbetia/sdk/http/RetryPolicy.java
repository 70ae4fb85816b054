package com.welbetia.sdk.http;

/**
 * Timeout of one attempt and how many times a failed request is tried again.
 */
public final class RetryPolicy {
    public final int timeoutMs;
    public final int maxRetries;

    /**
     * maxRetries counts retries, not attempts: 1 allows two attempts.
     */
    public RetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }
}
