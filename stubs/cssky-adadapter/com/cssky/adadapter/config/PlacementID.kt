// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.config

class PlacementID(
    val appID: String,
    val appKey: String,
    val rewardPlacementID: String,
    val fullscreenPlacementID: String,
    val feedPlacementID: String,
    val bannerPlacementID: String,
    val splashPlacementID: String,
    val csjsplashPlacementID: String,
)
