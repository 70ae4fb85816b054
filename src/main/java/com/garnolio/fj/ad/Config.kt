package com.garnolio.fj.ad

import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.data.model.remote.system.AdConfigData

/**
 * The ad SDK's app id, key and placement ids: the built-in ones until the server's ad config
 * replaces them.
 */
object Config {
    var appId: String = string(R.string.ads_app_id)
    var appKey: String = string(R.string.ads_taku_key)
    var rewardPlacementID: String = string(R.string.reward_id)
    var insertAdId: String = string(R.string.interstitial_id)
    var feedPlacementID: String = string(R.string.feed_id)
    var bannerAdId: String = string(R.string.banner_id)
    var splashAdId: String = string(R.string.splash_id)
    var csjSplashAdId: String = ""

    /** Takes every id that the server's ad config gives; the others keep their value. */
    fun setAdConfig(ad: AdConfigData) {
        appId = ad.appId ?: appId
        appKey = ad.appKey ?: appKey
        rewardPlacementID = ad.rewardPlacementID ?: rewardPlacementID
        insertAdId = ad.insertAdId ?: insertAdId
        feedPlacementID = ad.feedPlacementID ?: feedPlacementID
        bannerAdId = ad.bannerAdId ?: bannerAdId
        splashAdId = ad.splashAdId ?: splashAdId
        csjSplashAdId = ad.csjSplashAdId ?: csjSplashAdId
    }

    private fun string(id: Int): String = App.instance.getString(id)
}
