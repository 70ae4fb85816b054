package com.welbetia.sdk.api;

import android.content.Context;

import com.welbetia.sdk.crash.CrashHandler;

/** The SDK's entry: the app id and config the host starts it with, and the request flags. */
public final class HXSdk {
    /**
     * Eager singleton. The fields are volatile because init may run on a different thread from the
     * one that requests ads.
     */
    public static final HXSdk instance = new HXSdk();

    public volatile String appId;
    public volatile HXConfig config;
    public volatile boolean limitPersonalAds;
    public volatile boolean canShake = true;

    public static HXSdk getInstance() {
        return instance;
    }

    /**
     * Call before loading ads: requestAd reads the app id, which stays null until init sets it.
     */
    public static void init(Context context, String appId, HXConfig config) {
        instance.appId = appId;
        instance.config = config;
        // crashes from SDK frames are contained (mode 1) and reported, others go on to the app's handler
        CrashHandler.installDefaultHandler(context, 1);
        CrashHandler.installMainHandler(context, 1);
    }

    public static String getSDKName() {
        return "HX";
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    public final HXConfig getConfig() {
        return this.config;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final boolean isLimitPersonalAds() {
        return this.limitPersonalAds;
    }

    public final boolean isCanShake() {
        return this.canShake;
    }
}
