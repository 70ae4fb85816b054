/*
 * Reports total device RAM from ActivityManager and the total bytes of the data partition from
 * StatFs. Each method logs and returns 0 if the lookup throws, so 0 means unknown.
 */
package com.welbetia.sdk.device2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.welbetia.sdk.util.Logger;

public final class SystemInfo {

    /**
     * A null context or a missing service throws NullPointerException, which is caught and gives
     * 0.
     */
    public static long totalMemory(Context context) {
        try {
            ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();
            myActivityManager.getMemoryInfo(myMemoryInfo);
            return myMemoryInfo.totalMem;
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }

    public static long totalStorage() {
        try {
            StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
            return sf.getTotalBytes();
        } catch (Exception e) {
            Logger.error(e);
            return 0;
        }
    }
}
