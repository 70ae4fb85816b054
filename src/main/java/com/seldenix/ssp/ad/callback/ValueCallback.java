package com.seldenix.ssp.ad.callback;

/**
 * Receives one value from an asynchronous SDK call.
 */
public interface ValueCallback<T> {
    void accept(T value);
}
