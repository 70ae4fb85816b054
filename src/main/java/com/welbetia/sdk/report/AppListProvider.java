/*
 * Builds one "name-bits" entry for each package name in the configured appListPackages, showing
 * which of up to three checks found it. The result is cached in memory and in PersistentCache.
 * getAppList returns the memory copy, and failing that the stored JSON, while each is younger than
 * appListCacheSeconds (never less than 10 seconds); otherwise it rebuilds. appListType selects the
 * checks by bit: 1 for installed packages, 2 for a directory under Android/data on external
 * storage, 4 for packages with a launcher activity. Every check also requires the host's
 * customController to exist and allow the app list.
 */
package com.welbetia.sdk.report;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.config.ConfigManager;
import com.welbetia.sdk.device2.PersistentCache;
import com.welbetia.sdk.model.SdkConfig;
import com.welbetia.sdk.util.AppContextHolder;
import com.welbetia.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public final class AppListProvider {

    /**
     * The last built list of "name-bits" strings. Callers only ever receive copies, so changes
     * they make can't reach the cache.
     */
    public static ArrayList cachedApps;
    /**
     * When cachedApps was last filled, in milliseconds; 0 means never, which makes the memory
     * check fail.
     */
    public static long cacheTimestamp = 0;

    /**
     * Synchronized on the class, so only one caller at a time reads or rebuilds the caches and the
     * static fields.
     */
    public static synchronized ArrayList getAppList() {
        SdkConfig cfg = ConfigManager.getConfig();
        // The age limit in milliseconds is appListCacheSeconds times 1000, but at least 10000. For
        // example, 5 seconds gives 10000, 60 gives 60000, and a missing config gives 10000.
        long cacheDuration = cfg == null ? 10000 : Math.max(
                ConfigManager.getConfig().appListCacheSeconds * 1000L,
                10000
        );
        if (cachedApps != null && cacheTimestamp > 0
                && System.currentTimeMillis() - cacheTimestamp <= cacheDuration) {
            Logger.d("AppList", "loaded from memory, size:" + cachedApps.size());
            return new ArrayList(cachedApps);
        }
        ArrayList fileData = null;
        try {
            // make sure the shared cache instance exists
            PersistentCache.getInstance();
            long loadingTimestamp;
            try {
                // A missing or non-numeric stored time counts as 0, which skips the stored list
                // and forces a rebuild.
                Object storedTime = PersistentCache.cache.get("app_list_time");
                if (storedTime instanceof Number) {
                    loadingTimestamp = ((Number) storedTime).longValue();
                } else {
                    loadingTimestamp = 0L;
                }
            } catch (Exception e) {
                Logger.e(e);
                loadingTimestamp = 0L;
            }
            if (loadingTimestamp != 0L) {
                long elapsed = System.currentTimeMillis() - loadingTimestamp;
                long expireDuration =  ConfigManager.getConfig() == null ? 10000: Math.max(ConfigManager.getConfig().appListCacheSeconds * 1000L, 10000);
                if (elapsed > expireDuration) {
                    Logger.d("AppList", "cache expired, elapsed:" + elapsed + "ms");
                } else {
                    String cached = "";
                    Object storedList = PersistentCache.cache.get("app_list_cache");
                    if (storedList instanceof String) {
                        cached = (String) storedList;
                    }
                    // An empty or missing stored list also forces a rebuild. Malformed JSON throws
                    // into the outer catch, which leaves fileData null and has the same effect.
                    if (!TextUtils.isEmpty(cached)) {
                        JSONArray arr = new JSONArray(cached);
                        ArrayList parsed = new ArrayList(arr.length());
                        for (int i = 0; i < arr.length(); i++) {
                            parsed.add(arr.getString(i));
                        }
                        fileData = parsed;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("AppList", e.getMessage(), e);
        }
        if (fileData != null) {
            // Loading from storage restarts the memory window from now, not from the time the list
            // was saved.
            cachedApps = new ArrayList(fileData);
            cacheTimestamp = System.currentTimeMillis();
            Logger.d("AppList", "loaded from file cache, size:" + cachedApps.size());
            return new ArrayList(cachedApps);
        }
        // Only names in this list can appear in the result. With no config the list is empty, and
        // so is the rebuilt result.
        List<String> pkgList = ConfigManager.getConfig() == null ?
                new ArrayList() : ConfigManager.getConfig().appListPackages == null ? new ArrayList<>()
                : ConfigManager.getConfig().appListPackages;
        // With no config the type is 7, which sets all three check bits.
        int type = ConfigManager.getConfig() == null ? 7 : ConfigManager.getConfig().appListType;
        Logger.d("AppList", "type:" + type
                + ",intent:" + ((type & 4) != 0 && HXSdk.getInstance().getConfig().customController != null
                && HXSdk.getInstance().getConfig().customController.isCanUseAppList())
                + ",file:" + ((type & 2) != 0 && HXSdk.getInstance().getConfig().customController != null
                && HXSdk.getInstance().getConfig().customController.isCanUseAppList())
                + ",installed:" + ((type & 1) != 0 && HXSdk.getInstance().getConfig().customController != null
                && HXSdk.getInstance().getConfig().customController.isCanUseAppList())
        );
        Set<String> installedSet;
        // Bit 1: takes the full installed list from PackageManager. On API 30 and above this
        // happens only when QUERY_ALL_PACKAGES is granted; otherwise the set stays empty. An
        // exception keeps whatever names were added before it.
        if ((type & 1) != 0 && HXSdk.getInstance().getConfig().customController != null && HXSdk.getInstance().getConfig().customController.isCanUseAppList()) {
            installedSet = new HashSet<>();
            try {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    boolean allowed = true;
                    if (Build.VERSION.SDK_INT >= 30) {
                        PackageManager pm = context.getPackageManager();
                        if (pm == null || pm.checkPermission(Manifest.permission.QUERY_ALL_PACKAGES, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                            allowed = false;
                        }
                    }
                    if (allowed) {
                        PackageManager pm = context.getPackageManager();
                        if (pm != null) {
                            List<PackageInfo> all = pm.getInstalledPackages(0);
                            for (PackageInfo pi : all) {
                                if (null != pi && !TextUtils.isEmpty(pi.packageName)) {
                                    installedSet.add(pi.packageName);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (HXSdk.getInstance().getConfig().customController != null && HXSdk.getInstance().getConfig().customController.isCanUseAppList() ){
            // If bit 1 is clear but the app list is allowed, the host's getInstallPackageInfoList
            // supplies the installed names instead; null entries and blank names are skipped.
            List<PackageInfo> installedList = HXSdk.getInstance().getConfig().customController.getInstallPackageInfoList();
            installedSet = new HashSet<>();
            if (null != installedList && installedList.size() != 0) {
                for (PackageInfo pi : installedList) {
                    if (null == pi) {
                        continue;
                    }
                    String packageName = pi.packageName;
                    if (TextUtils.isEmpty(packageName)) {
                        continue;
                    }
                    installedSet.add(packageName);
                }
            }
        } else {
            // The app list is not allowed, so no package counts as installed.
            installedSet = new HashSet<>();
        }
        Set<String> fileSet = new HashSet<>();
        // Bit 2: a configured package counts when a directory with its name exists under
        // Android/data; errors are logged and leave the set as it stands.
        if ((type & 2) != 0 && HXSdk.getInstance().getConfig().customController != null && HXSdk.getInstance().getConfig().customController.isCanUseAppList() && pkgList.size() != 0) {
            try {
                String base = "mounted".equals(Environment.getExternalStorageState())
                        ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
                File androidData = new File(base, "Android/data");
                if (androidData.exists() && androidData.isDirectory()) {
                    for (String pkg : pkgList) {
                        if (new File(androidData, pkg).exists()) {
                            fileSet.add(pkg);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("AppList", e.getMessage(), e);
            }
        }

        Set<String> intentSet = new HashSet<>();
        // Bit 4: collects every package with a MAIN/LAUNCHER activity, then keeps only the
        // configured names found among them.
        if ((type & 4) != 0 && HXSdk.getInstance().getConfig().customController != null && HXSdk.getInstance().getConfig().customController.isCanUseAppList() && pkgList.size() != 0) {
            try {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> launchable = pm.queryIntentActivities(launcherIntent, 0);
                        Set<String> launchPkgSet = new HashSet<>();
                        for (ResolveInfo ri : launchable) {
                            if (null != ri.activityInfo) {
                                launchPkgSet.add(ri.activityInfo.packageName);
                            }
                        }
                        for (String pkg : pkgList) {
                            if (launchPkgSet.contains(pkg)) {
                                intentSet.add(pkg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("AppList", e.getMessage(), e);
            }
        }

        // The bits are combined for each name: 2 for the directory check, 4 for the launcher
        // check, 1 for installed. A package found by the launcher and installed checks but with no
        // directory becomes "pkg-5"; one found by none becomes "pkg-0". A name listed twice gives
        // two entries.
        cachedApps = new ArrayList();
        for (String pkg : pkgList) {
            int value = 0;
            if(fileSet.contains(pkg)) {
                value = 2;
            }
            if(intentSet.contains(pkg)) {
                value = value | 4;
            }
            if (installedSet.contains(pkg)) {
                value = value | 1;
            }
            cachedApps.add(pkg+"-"+value);
        }
        cacheTimestamp = System.currentTimeMillis();
        // The memory cache is already set here. Each put and save has its own catch, so a failure
        // in one doesn't skip the other.
        try {
            PersistentCache cache = PersistentCache.getInstance();
            String json = new JSONArray(cachedApps).toString();
            try {
                PersistentCache.cache.put("app_list_cache", json);
                cache.save();
            } catch (Exception e) {
                Logger.e(e);
            }
            long savedAt = System.currentTimeMillis();
            try {
                PersistentCache.cache.put("app_list_time", savedAt);
                cache.save();
            } catch (Exception e) {
                Logger.e(e);
            }
            Logger.d("AppList", "saved to cache, size:" + cachedApps.size());
        } catch (Exception e) {
            Logger.e("AppList", e.getMessage(), e);
        }
        return new ArrayList(cachedApps);
    }
}
