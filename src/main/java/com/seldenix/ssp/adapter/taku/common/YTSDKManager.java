package com.seldenix.ssp.adapter.taku.common;

import android.content.Context;

import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.prefs.AppConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Initialises the YT SDK once for the Taku adapters and names the network for Taku.
 */
public final class YTSDKManager {
    private static boolean initialized;

    public interface YtAdInitCallBack {
        void callBack(boolean success);
    }

    /**
     * The first successful init is kept; later calls answer at once.
     */
    public static synchronized void initYouTuiADN(Context context, String appId, YtAdInitCallBack callBack) {
        if (!initialized) {
            // A failed init leaves the flag false, so the next call runs the migration and init
            // again.
            AppConfig.getInstance().migrate(context);
            initialized = SAAllianceAdSdk.init(context.getApplicationContext(), appId);
        }
        // The callback runs on the caller's thread while the class lock is still held.
        callBack.callBack(initialized);
    }

    /**
     * The ad's JSON details as Taku's network info map; empty when they are absent or not JSON.
     */
    public static Map<String, Object> getAdInfo(String adInfo) {
        Map<String, Object> map = new HashMap<>();
        try {
            // A null or non-JSON string throws and is swallowed, which leaves the map empty.
            // Nested objects and arrays stay as JSON values.
            JSONObject json = new JSONObject(adInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (Exception e) {
        }
        return map;
    }

    public static String getYouTuiName() {
        return "YouTui";
    }

    public static String getYouTuiSdkVersion() {
        return SAAllianceAdSdk.getSDKVersion();
    }
}
