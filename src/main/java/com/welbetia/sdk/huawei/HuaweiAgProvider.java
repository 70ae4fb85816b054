package com.welbetia.sdk.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The version of the Huawei AppGallery on the device. */
public final class HuaweiAgProvider {
    /**
     * Returns an empty string when the app is not installed or has no version name; never null.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.huawei.appmarket", 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            // not installed
            return "";
        }
    }
}
