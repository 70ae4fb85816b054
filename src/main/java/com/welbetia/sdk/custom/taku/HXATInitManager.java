package com.welbetia.sdk.custom.taku;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.welbetia.sdk.api.HXConfig;
import com.welbetia.sdk.api.HXSdk;

import java.util.Map;

/**
 * Starts the HX SDK once per process, with the app id of the first adapter request that reaches
 * it; later requests are answered at once.
 */
public final class HXATInitManager extends ATInitMediation {
    private static HXATInitManager instance;
    private boolean initialized;

    private HXATInitManager() {
    }

    public static synchronized HXATInitManager getInstance() {
        if (instance == null) {
            instance = new HXATInitManager();
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback) {
        // Locking on this serializes concurrent adapter requests, so HXSdk.init succeeds at most
        // once.
        synchronized (this) {
            if (!this.initialized) {
                try {
                    HXSdk.init(context, getStringFromMap(serverExtras, "app_id"), new HXConfig());
                    // Set only after init returns, so an init that throws is tried again on the
                    // next request.
                    this.initialized = true;
                } catch (Throwable t) {
                    callback.onFail("HX init failed: " + t.getMessage());
                    return;
                }
            }
        }
        // Called outside the lock; a failed init returns before reaching this.
        callback.onSuccess();
    }
}
