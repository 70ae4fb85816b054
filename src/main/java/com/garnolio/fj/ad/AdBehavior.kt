package com.garnolio.fj.ad

/**
 * The ad events reported as SyncAdRecordRequest.adBehavior.
 */
enum class AdBehavior(val type: String) {
    AD_REQUEST("request"),
    AD_SHOW("show"),
    AD_CLICK("click"),
    AD_SKIP("skip"),
    AD_CLOSE("close"),
}
