/*
 * Carries one ad-load record as an immutable value with data-class equality, hashing and copy;
 * every field is text, even ecpm and isHeaderBidding.
 */
package com.garnolio.fj.data.api

/**
 * loadId, userId, pecpm, options and five network, advertiser or channel fields are non-null and
 * must be given; the rest may be null.
 */
data class LoadAdInfoRequest(
    val placementId: String?,
    val networkPlacementId: String,
    val networkId: String,
    val networkName: String,
    val groupId: String?,
    val abFlag: String?,
    val loadPriority: String?,
    val playPriority: String?,
    val ecpm: String?,
    val currency: String?,
    val isHeaderBidding: String?,
    val loadId: String,
    val userId: String,
    val adType: String?,
    val networkAdType: String?,
    val scene: String?,
    val pecpm: String,
    val options: String,
    val bidType: String?,
    val adSourceIndex: String?,
    val channelObject: String?,
    val advertiserId: String,
    val channelId: String,
    val showId: String?
)
