/*
 * Lazily creates the single process-wide RequestQueue with double-checked locking.
 */
package com.welbetia.sdk.common.network;

import com.welbetia.sdk.http.RequestQueue;

/** The SDK's one request queue, made on first use. */
public final class VolleyHolder {
    public static volatile RequestQueue requestQueue;

    public static RequestQueue getRequestQueue() {
        // The volatile field and the second check under the lock stop two threads from each
        // creating a queue.
        if (requestQueue == null) {
            synchronized (VolleyHolder.class) {
                if (requestQueue == null) {
                    requestQueue = new RequestQueue();
                }
            }
        }
        return requestQueue;
    }
}
