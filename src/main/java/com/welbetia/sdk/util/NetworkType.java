/*
 * Maps the active network to one number: 0 when no network is connected, when the type is unknown
 * or when anything fails; 1 for ethernet; 2 for Wi-Fi. For mobile networks the value depends on
 * the radio technology. Cellular subtypes fall into 4 for 2G-era technologies, 5 for 3G-era ones,
 * 6 for LTE and IWLAN, 7 for NR, and 3 for any other or unknown subtype.
 */
package com.welbetia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The connection type, numbered as {@code model.Category}: 0 none or unknown, 1 ethernet, 2 wifi, 3-7 cellular. */
public final class NetworkType {
    public static int getConnectionType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_ETHERNET:
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    // Only mobile networks look at the subtype; other types, such as VPN or
                    // Bluetooth, fall to 0.
                    return cellular(info.getSubtype());
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A missing application context makes getSystemService fail on null, and that case
            // also ends up here as 0.
            Logger.error(e);
            return 0;
        }
    }

    static int cellular(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 4;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 5;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 6;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 7;
            default:
                // Unknown and newer subtypes, NETWORK_TYPE_UNKNOWN among them, map to 3, which
                // stays distinct from 0 because the mobile network is connected.
                return 3;
        }
    }
}
