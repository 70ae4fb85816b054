/*
 * Recollects device info with the application context, which refreshes the cached JSON; JSON
 * errors are ignored.
 */
package com.welbetia.sdk.device;

import com.welbetia.sdk.util.AppContextHolder;

import org.json.JSONException;

public final class DeviceInfoPreloader implements Runnable{
    @Override
    public final void run() {
        try {
            AdRequestBuilder.collectDeviceInfo(AppContextHolder.getContext());
        } catch (JSONException ignored) {
        }
    }
}
