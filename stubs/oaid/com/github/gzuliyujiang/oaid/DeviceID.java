// Stand-in for com.github.gzuliyujiang.oaid.DeviceID (Android_CN_OAID library, not served here).
// The library asks the phone maker's OAID service; this device has none, so the getter always
// gets the error that the real library gives on an unsupported device.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        // Fails even where the real library would return an OAID.
        getter.onOAIDGetError(new UnsupportedOperationException("OAID unsupported on this device"));
    }
}
