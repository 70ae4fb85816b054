/*
 * Single no-argument callback, onClosed, for listeners notified of a close.
 */
package com.welbetia.sdk.webview;

public interface OnCloseListener {
    void onClosed();
}
