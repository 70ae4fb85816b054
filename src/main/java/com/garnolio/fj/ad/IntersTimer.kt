package com.garnolio.fj.ad

import com.garnolio.fj.App
import com.garnolio.fj.ad.adaction.IntersAdStateDelegate
import com.garnolio.fj.common.utils.mainHandler

/**
 * Shows an interstitial on the current screen once [INTERVAL] has passed since start; the
 * interstitial's close starts it again.
 */
object IntersTimer {
    const val INTERVAL = 60_000L

    private val showTask = Runnable {
        val delegate = IntersAdStateDelegate(App.getAdsViewModel(), AdTrigger.GAME_FRONT_AD.value, startTimer = true)
        AdShowManager.showIntersAd(App.getCurrentActivity(), delegate, false)
    }

    fun start() {
        cancel()
        mainHandler.postDelayed(showTask, INTERVAL)
    }

    fun cancel() {
        mainHandler.removeCallbacks(showTask)
    }
}
