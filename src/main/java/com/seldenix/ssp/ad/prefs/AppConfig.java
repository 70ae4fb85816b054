/*
 * Process-wide holder of the SDK preference store; migrate opens the store's file and then moves
 * three legacy preference files into it, one key check per file.
 */
package com.seldenix.ssp.ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    public final PrefsStore prefs = new DefaultPrefsStore();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * init must run first, because before it the store reports no keys and ignores copies.
     */
    public final void migrate(Context context) {
        this.prefs.init(context, "yt_ad_sdk_sp");
        migrateKey(context, "adalliancesdk", "cookieid");
        migrateKey(context, "saveddata", "appid");
        migrateKey(context, "configuration", "ANDROID_ID");
    }

    /**
     * When the store lacks the key and the legacy file has it, every entry of that file is copied,
     * not only this key, and the legacy file is deleted.
     */
    private void migrateKey(Context context, String sourceName, String key) {
        if (this.prefs.hasKey(key)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(sourceName, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            this.prefs.copyFrom(sp);
            context.deleteSharedPreferences(sourceName);
        }
    }
}
