package com.jt.topon.adapter;

import android.content.Context;
import android.util.Log;

import com.jutui.ads.core.JuTuiAdSdk;

/**
 * Initialises the JuTui SDK once per process, with the app id and token of the first adapter
 * request that reaches it.
 */
public class JTCustomInit {
    private static final String TAG = "JTCustomInit";
    private static JTCustomInit instance;
    private final Context context;
    private boolean initialized;

    private JTCustomInit(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first caller is the one kept.
     */
    public static synchronized JTCustomInit getInstance(Context context) {
        if (instance == null) {
            instance = new JTCustomInit(context);
        }
        return instance;
    }

    /**
     * Later calls are ignored, even with a different app id or token. If init throws, the flag
     * stays false and the next call tries again.
     */
    public final synchronized void initSDK(String appId, String token) {
        if (this.initialized) {
            return;
        }
        Log.i(TAG, "initSDK appId " + appId);
        JuTuiAdSdk.init(this.context, appId, token);
        this.initialized = true;
    }
}
