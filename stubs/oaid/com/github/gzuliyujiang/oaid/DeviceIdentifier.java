// Stand-in for com.github.gzuliyujiang.oaid.DeviceIdentifier (Android_CN_OAID library, not served here).
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    public static void register(Application app) {
        // the phone maker's OAID services need no set-up on this device
    }
}
