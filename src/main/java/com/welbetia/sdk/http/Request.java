package com.welbetia.sdk.http;

import java.util.Collections;
import java.util.Map;

/**
 * A request that a {@link RequestQueue} sends: a GET, or a POST when it has a body. Priority and
 * retry policy are set before it is queued.
 */
public abstract class Request {
    public final String url;
    /**
     * Set by RequestQueue.add; null until the request is queued.
     */
    public RequestQueue requestQueue;
    /**
     * Higher values are sent first.
     */
    public int priority;
    /**
     * Default: 2500 ms per attempt and one retry, so at most two attempts.
     */
    public RetryPolicy retryPolicy = new RetryPolicy(2500, 1);
    public Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Null sends a GET.
     */
    public byte[] getBody() {
        // Null sends a GET; any array, even empty, sends a POST.
        return null;
    }

    public abstract void deliverResponse(int statusCode, byte[] body);

    public abstract void deliverError(Exception error);
}
