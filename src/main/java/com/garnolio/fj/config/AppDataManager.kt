package com.garnolio.fj.config

import com.garnolio.fj.data.model.remote.ad.AdData
import com.garnolio.fj.data.model.remote.system.SystemInfoData

/**
 * The configuration last loaded from the server, read as properties or through get/set.
 */
object AppDataManager {

    private var sys: SystemInfoData? = null

    private var ads: AdData? = null

    val systemInfoData: SystemInfoData?
        @JvmName("systemInfoData") get() = sys

    val adData: AdData?
        @JvmName("adData") get() = ads

    fun getSystemInfoData(): SystemInfoData? = sys

    fun setSystemInfoData(data: SystemInfoData?) {
        sys = data
    }

    fun getAdData(): AdData? = ads

    fun setAdData(data: AdData?) {
        ads = data
    }

    fun isShowBanner(isVip: Boolean): Boolean = !isVip && systemInfoData?.ad?.adBool == true

    fun isShowNative(isVip: Boolean): Boolean = !isVip && systemInfoData?.ad?.adBool == true
}
