/*
 * Reads the battery capacity percentage from BatteryManager and returns it as an int; for example,
 * 50 becomes 0.5 and then 50 again.
 */
package com.welbetia.sdk.device2;

import android.content.Context;
import android.os.BatteryManager;

public final class BatteryUtil {
    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

        // The starting value of 1, that is 100, is returned unchanged when the battery service is
        // unavailable.
        float batLevel = 1f;
        if (bm != null) {
            batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            batLevel /= 100;
        }

        return (int) (batLevel * 100);
    }
}
