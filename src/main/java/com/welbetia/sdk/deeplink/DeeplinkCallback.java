/*
 * Empty marker type; the state machine casts stored callbacks to
 * DeeplinkLauncher.DeeplinkListener.
 */
package com.welbetia.sdk.deeplink;

public interface DeeplinkCallback {
}
