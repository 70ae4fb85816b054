package com.welbetia.sdk.http;

import com.welbetia.sdk.error.AdException;

/** The callbacks of a request, called on the main thread. */
public final class VolleyResponse {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        /**
         * Failures reach the caller as an AdException.
         */
        void onErrorResponse(AdException error);
    }
}
