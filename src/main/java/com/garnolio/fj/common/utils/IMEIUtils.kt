package com.garnolio.fj.common.utils

import android.content.Context
import android.telephony.TelephonyManager
import com.garnolio.fj.App

object IMEIUtils {

    /**
     * The device IMEI, or "" where the app may not read it (no permission, Android 10 and later).
     */
    @Suppress("DEPRECATION", "MissingPermission", "HardwareIds")
    fun getIMEI(): String = try {
        (App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
    } catch (e: Exception) {
        ""
    }
}
