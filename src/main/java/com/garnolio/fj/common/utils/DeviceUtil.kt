package com.garnolio.fj.common.utils

import android.content.Context
import android.provider.Settings

object DeviceUtil {

    /**
     * An id is valid when it is not blank and not all zeros (what devices without one report).
     */
    fun isValidIdentity(id: String?): Boolean =
        !id.isNullOrBlank() && id.any { it != '0' && it != '-' }

    fun getDeviceId(ctx: Context): String =
        Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
