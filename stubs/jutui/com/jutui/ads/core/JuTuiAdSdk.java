// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.JuTuiBiddingAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network: its app registration, the ads it serves per slot id, and the notices (bid win or
 * loss) that reach it.
 */
public class JuTuiAdSdk {
    private static final String TAG = "JuTuiAdSdk";
    private static final Map<String, JuTuiBiddingAdData> SERVED = new HashMap<>();
    private static final List<String> REPORTS = new ArrayList<>();
    private static Context appContext;
    private static String appId;
    private static String token;

    public static synchronized void init(Context context, String appId, String token) {
        JuTuiAdSdk.appContext = context.getApplicationContext();
        JuTuiAdSdk.appId = appId;
        JuTuiAdSdk.token = token;
        Log.i(TAG, "init appId " + appId);
    }

    public static synchronized boolean isInitialized() {
        return appContext != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(token);
    }

    public static String getVersionName() {
        return "1.0.0-standin";
    }

    /** Puts an ad on the network for a slot: what any later load of that slot gets. */
    public static synchronized void serve(String slotId, long ecpm, String title, String description, String imgUrl, String logoUrl) {
        SERVED.put(slotId, new JuTuiBiddingAdData(slotId, ecpm, title, description, imgUrl, logoUrl));
    }

    /** The ad served for the slot, or null after onError has been given the reason. */
    public static synchronized JuTuiBiddingAdData request(JuTuiAdSlot slot, ErrorCallback onError) {
        JuTuiBiddingAdData ad = null;
        if (!isInitialized()) {
            onError.onError(new AdError(40001, "sdk not initialized"));
        } else if (slot == null || TextUtils.isEmpty(slot.getSlotId())) {
            onError.onError(new AdError(40002, "slot id is empty"));
        } else if ((ad = SERVED.get(slot.getSlotId())) == null) {
            onError.onError(new AdError(40004, "no ad for slot " + slot.getSlotId()));
        }
        return ad;
    }

    /** A notice sent to the network about one of its ads. */
    public static synchronized void report(String notice) {
        Log.i(TAG, "report " + notice);
        REPORTS.add(notice);
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<>(REPORTS);
    }

    public interface ErrorCallback {
        void onError(AdError adError);
    }
}
