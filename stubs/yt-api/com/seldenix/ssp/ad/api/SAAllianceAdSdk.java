// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK entry: init with an app id, then create ads. serve(...) puts one ad on a slot; loads of
 * other slots, or before init, fail. Win and loss notices are kept in getReports().
 */
public final class SAAllianceAdSdk {
    private static final Map<String, String[]> SLOTS = new HashMap<>();
    private static final List<String> REPORTS = new ArrayList<>();
    private static final Manager MANAGER = new Manager();
    private static String appId;

    public static final class Manager {
        public SAAllianceAd createSAAllianceAd(Activity activity) {
            return new SAAllianceAd(activity);
        }
    }

    public static synchronized boolean init(Context context, String id) {
        if (context != null && id != null && !id.isEmpty()) {
            appId = id;
        }
        return appId != null;
    }

    public static Manager getSAAllianceAdManager() {
        return MANAGER;
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    /** The ad a load of posId answers with: its price in fen, title, description and image. */
    public static synchronized void serve(String posId, String ecpm, String title, String description, String imageUrl) {
        SLOTS.put(posId, new String[]{ecpm, title, description, imageUrl});
    }

    static synchronized String[] find(String posId) {
        return appId == null ? null : SLOTS.get(posId);
    }

    static synchronized void report(String notice) {
        REPORTS.add(notice);
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<>(REPORTS);
    }
}
