/*
 * Reads device settings and build properties to tell whether ADB and developer options are on, and
 * probes for root binaries and emulator build signatures. refreshDeviceStatus is the entry point.
 * It limits itself to one pass per three seconds. It reads adb_enabled first and feeds that result
 * into resolveDevelopmentMode, then runs the mock-location read, the root path probe and the
 * emulator check, in that order. Results live in volatile fields, so other threads see the latest
 * pass without locking.
 */
package com.welbetia.sdk.device3;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbetia.sdk.log.LogBuilder;
import com.welbetia.sdk.util.Logger;

import java.io.File;

/**
 * 手机状态检测类
 * 主要检测开发者模式、ADB模式、Root状态、模拟器状态
 */
public final class PhoneStatusDetector {

    /**
     * Obtained through the application context, so the detector keeps no reference to the context
     * passed in.
     */
    public final ContentResolver contentResolver;

    // 缓存检测结果
    public volatile long lastCheckTime = 0;

    // 状态字段（volatile保证跨线程可见性）
    public volatile boolean developmentEnabled = false;
    /**
     * Written only by refreshDeviceStatus, like developmentEnabled. It stays false until the first
     * pass and is set back to false when the settings read throws.
     */
    public volatile boolean adbEnabled = false;

    public PhoneStatusDetector(Context context) {
        this.contentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * 检测Root状态
     */
    public static void checkRootPaths() {
        // The probe stops at the first path that exists. An exception on one path is logged and
        // the loop moves on to the next.
        String[] rootPaths = {
                "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
                "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk",
                "/system/bin/failsafe/su", "/system/bin/su", "/system/sd/xbin/su",
                "/system/xbin/su", "/vendor/bin/su", "/system/bin/magisk",
                "/data/adb/magisk/magisk"
        };

        try {
            String buildTags = Build.TAGS;
            // A build whose tags contain test-keys returns here, so no file path is probed in that
            // case.
            if (!TextUtils.isEmpty(buildTags) && buildTags.contains("test-keys")) {
                return;
            }
        } catch (Exception e) {
            Logger.log(e, LogBuilder.create("Error checking build tags: "), "PhoneStatusDetector");
        }
        for (String path : rootPaths) {
            try {
                if (new File(path).exists()) {
                    break;
                }
            } catch (Exception e) {
                Logger.log(e, new StringBuilder("Error checking root path ").append(path).append(": "),
                        "PhoneStatusDetector");
            }
        }
    }

    /**
     * 检测开发者模式
     * 规则：development_settings_enabled != 1 或读取失败，则按 adbEnabled 结果返回
     */
    public final boolean resolveDevelopmentMode(boolean adbEnabled) {
        // getInt with a default returns 0 when the key is absent, so only an explicit 1 counts.
        // For example, a setting of 0 with adbEnabled true still returns true.
        try {
            int googleDevSetting = Settings.Global.getInt(
                    contentResolver, "development_settings_enabled", 0);

            if (googleDevSetting == 1) {
                return true;
            }
            return adbEnabled;

        } catch (Exception e) {
            // Any exception from the settings read falls back to the ADB result rather than to
            // false.
            Logger.log(e, LogBuilder.create("Error checking development mode: "),
                    "PhoneStatusDetector");
            return adbEnabled;
        }
    }

    /**
     * 判断模拟器
     */
    public static void checkEmulator() {
        // Every Build field is lowercased first, so the matches below ignore case and null fields
        // compare as empty strings.
        String fingerprint = lowerCaseOrEmpty(Build.FINGERPRINT);
        String model = lowerCaseOrEmpty(Build.MODEL);
        String manufacturer = lowerCaseOrEmpty(Build.MANUFACTURER);
        String hardware = lowerCaseOrEmpty(Build.HARDWARE);
        String product = lowerCaseOrEmpty(Build.PRODUCT);
        String brand = lowerCaseOrEmpty(Build.BRAND);
        String device = lowerCaseOrEmpty(Build.DEVICE);
        String board = lowerCaseOrEmpty(Build.BOARD);

        // One match on any fingerprint, model, manufacturer, hardware or product pattern is
        // enough. Brand and device must both start with generic, and a board of unknown counts
        // only when device is exactly generic.
        boolean isEmulator = false;

        // 检查Build信息
        if (fingerprint.startsWith("generic") ||
                fingerprint.startsWith("unknown") ||
                model.contains("google_sdk") ||
                model.contains("droid4x") ||
                model.contains("emulator") ||
                model.contains("android sdk built for x86") ||
                manufacturer.contains("genymotion") ||
                hardware.contains("goldfish") ||
                hardware.contains("ranchu") ||
                hardware.contains("vbox86") ||
                hardware.contains("qemu") ||
                hardware.contains("nox") ||
                product.equals("google_sdk") ||
                product.equals("sdk") ||
                product.contains("sdk_google") ||
                product.contains("sdk_x86") ||
                product.contains("vbox86") ||
                product.contains("emulator") ||
                product.contains("simulator") ||
                (brand.startsWith("generic") && device.startsWith("generic")) ||
                (board.equals("unknown") && device.equals("generic"))) {
            isEmulator = true;
        }


    }

    /**
     * Null becomes an empty string, so callers can use startsWith, contains and equals without a
     * null check. Lowercasing uses the default locale.
     */
    public static String lowerCaseOrEmpty(String value) {
        return value == null ? "" : value.toLowerCase();
    }

    /**
     * 刷新设备状态（3秒内不重复检测）
     */
    public final void refreshDeviceStatus() {
        long currentTime = System.currentTimeMillis();
        // This first check runs without the lock, so frequent callers return cheaply. For example,
        // with lastCheckTime at 10000, a call at 12000 returns and a call at 13500 proceeds.
        // lastCheckTime starts at 0, so the first call runs.
        if (currentTime - lastCheckTime < 3000L) {
            return;
        }
        synchronized (this) {
            // Checked again under the lock because another thread may have finished a pass while
            // this one waited. currentTime is still the value read before waiting.
            if (currentTime - lastCheckTime < 3000L) {
                return;
            }

            try {
                int adbStatus = Settings.Global.getInt(contentResolver, "adb_enabled", 0);
                adbEnabled = (adbStatus == 1);
            } catch (Exception e) {
                Logger.warn("PhoneStatusDetector", "Error checking ADB status: " + e.getMessage());
                adbEnabled = false;
            }
            // Must follow the ADB read, because the developer-mode result falls back to the
            // adbEnabled value just stored.
            developmentEnabled = resolveDevelopmentMode(adbEnabled);

            try {
                Settings.Secure.getInt(contentResolver, "mock_location", 0);
            } catch (Exception e) {
                Logger.warn("PhoneStatusDetector", "Error checking mock location: " + e.getMessage());
            }

            checkRootPaths();

            checkEmulator();

            // Stamped after all checks with a fresh clock read, so the three-second window starts
            // when the pass ends, not when it began.
            lastCheckTime = System.currentTimeMillis();
        }
    }
}
