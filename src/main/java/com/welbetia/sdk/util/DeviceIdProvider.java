package com.welbetia.sdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welbetia.sdk.api.HXConfig;
import com.welbetia.sdk.api.HXCustomController;
import com.welbetia.sdk.api.HXSdk;

/**
 * The device ids of the request: the IMEI and the Android ID, read when the host's controller
 * allows it, else the values the host hands in. An id that cannot be had is empty.
 */
public final class DeviceIdProvider {
    public static String getDeviceId() {
        HXCustomController cc = controller();
        // A null controller, as when the SDK has no config, allows reading.
        if (cc != null && !cc.isCanUsePhoneState()) {
            return orEmpty(cc.getDevImei());
        }
        try {
            // A null context, a missing permission, or a platform without getImei all land in the
            // catch and give empty.
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getImei());
        } catch (Throwable e) {
            // Only privileged apps may read it from Android 10 on.
            return "";
        }
    }

    /** A host that forbids reading the Android ID gives its own, which the OAID lookup stored. */
    public static String getSecondaryDeviceId() {
        HXCustomController cc = controller();
        if (cc != null && !cc.isCanUseAndroidId()) {
            // Empty when nothing was stored.
            return orEmpty(Preferences.getInstance().get("SP_AID"));
        }
        try {
            return orEmpty(Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Throwable e) {
            return "";
        }
    }

    static HXCustomController controller() {
        HXConfig config = HXSdk.getInstance().getConfig();
        // A null config gives a null controller, which callers treat as allowing every read.
        return config != null ? config.customController : null;
    }

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
