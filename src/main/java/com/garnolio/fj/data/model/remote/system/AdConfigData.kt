package com.garnolio.fj.data.model.remote.system

/**
 * The server's ad settings: the ad id, the interstitial switch and the ad SDK's app id, key and
 * placement ids, which replace the defaults in [com.garnolio.fj.ad.Config].
 */
data class AdConfigData(
    val id: String? = null,
    val adBool: Boolean? = null,
    val appId: String? = null,
    val appKey: String? = null,
    val rewardPlacementID: String? = null,
    val insertAdId: String? = null,
    val feedPlacementID: String? = null,
    val bannerAdId: String? = null,
    val splashAdId: String? = null,
    val csjSplashAdId: String? = null,
)
