/*
 * Value holding one ad record's fields; adType, adUniqueId, ecpm and placementId accept null, and
 * every other field is required.
 */
package com.garnolio.fj.data.api

/**
 * Note that ecpm is carried as a String, not a number.
 */
data class SyncAdRecordRequest(
    val adType: String?,
    val groupId: String,
    val adNetworkId: String,
    val adUniqueId: String?,
    val adRequestId: String,
    val adBehavior: String,
    val ecpm: String?,
    val packageName: String,
    val placementId: String?,
    val triggerPoint: String,
    val isPreAd: Boolean,
    val preAdCount: Int,
    val preAdStatus: String
)
