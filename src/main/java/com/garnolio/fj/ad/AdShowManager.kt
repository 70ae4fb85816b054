/*
 * Gates ad requests and sends them to the AdManager SDK, both for preloading and for showing
 * banner, reward, interstitial, splash and native ads. Each show method returns early unless
 * checkActivityValid passes and any VIP or config switch allows the ad. It then calls the
 * delegate's onAdRequest before the SDK show call, so the request is reported even if the SDK
 * throws. Every SDK call is wrapped in a try-catch that only logs, so SDK failures never reach
 * callers.
 */
package com.garnolio.fj.ad

import android.app.Activity
import android.view.ViewGroup
import com.cssky.adadapter.AdManager
import com.garnolio.fj.ad.adaction.BannerAdStateDelegate
import com.garnolio.fj.ad.adaction.IntersAdStateDelegate
import com.garnolio.fj.ad.adaction.NativeAdStateDelegate
import com.garnolio.fj.ad.adaction.RewardAdStateDelegate
import com.garnolio.fj.ad.adaction.SplashAdStateDelegate
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.config.AppDataManager

object AdShowManager {
    private const val TAG = "AdShowManager"

    // 预加载激励视频广告
    fun preRewardAd(activity: Activity) {
        LogUtil.d(TAG, "preRewardAd -> ")
        try {
            AdManager.loadRewardAd(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preRewardAd -> error: ${e.message}")
        }
    }


    // 预加载插屏广告
    fun preIntersAd(activity: Activity) {
        LogUtil.d(TAG, "preIntersAd -> ")
        try {
            AdManager.loadInterstitialAd(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preIntersAd -> error: ${e.message}")
        }
    }


    // 展示banner广告
    fun showBannerAd(
        activity: Activity?, container: ViewGroup,
        delegate: BannerAdStateDelegate,
        isVip: Boolean,
    ) {
        if (!checkActivityValid(activity)) {
            return
        }

        // AppDataManager.isShowBanner decides from the VIP flag and its config; a false result
        // skips both the request report and the SDK call.
        if (!AppDataManager.isShowBanner(isVip)) {
            return
        }

        delegate.onAdRequest()
        try {
            // activity!! cannot throw here because checkActivityValid returns true only for a
            // non-null activity.
            AdManager.showBannerAd(activity!!, container, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showBannerAd -> error: ${e.message}")
        }
    }


    // 展示激励视频广告
    fun showRewardAd(activity: Activity?, delegate: RewardAdStateDelegate, isVip: Boolean) {
        if (!checkActivityValid(activity)) {
            return
        }

        LogUtil.d(TAG, "showRewardAd ->>> ")

        delegate.onAdRequest()
        try {
            AdManager.showRewardAd(activity!!, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showRewardAd -> error: ${e.message}")
        }
    }


    // 展示插屏广告
    fun showIntersAd(
        activity: Activity?,
        delegate: IntersAdStateDelegate,
        isVip: Boolean,
    ) {
        // Missing system info, a missing ad section or a null adBool all fall back to false, so
        // interstitials stay off until the config sets adBool true; isVip true also blocks them
        // whatever the config says.
        val showInserted = AppDataManager.getSystemInfoData()?.ad?.adBool ?: false
        if (!checkActivityValid(activity) ||
            !showInserted || isVip
        ) {
            return
        }
        LogUtil.d(TAG, "showIntersAd ->>>")
        delegate.onAdRequest()
        try {
            AdManager.showInterstitialAd(activity!!, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showIntersAd -> error: ${e.message}")
        }
    }


    // 展示开屏广告
    fun showSplashAd(activity: Activity?, container: ViewGroup, delegate: SplashAdStateDelegate) {
        if (!checkActivityValid(activity)) {
            return
        }
        LogUtil.d(TAG, "showSplashAd ->>>  height: ${container.height}")
        delegate.onAdRequest()
        try {
            // The container's current pixel height is passed as the splash height, and a container
            // not yet laid out reports 0.
            AdManager.showSplashAd(activity!!, container, container.height, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showSplashAd -> error: ${e.message}")
        }
    }


    // 展示原生广告
    fun showNativeAd(
        activity: Activity?, container: ViewGroup,
        delegate: NativeAdStateDelegate,
        isVip: Boolean,
    ) {
        if (!checkActivityValid(activity)) {
            return
        }

        if (!AppDataManager.isShowNative(isVip)) {
            return
        }

        delegate.onAdRequest()
        try {
            AdManager.showFeedAd(activity!!, container, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showNativeAd -> error: ${e.message}")
        }
    }


    /**
     * Returns true only when the activity is non-null and not finishing. For example, null gives
     * (true).not() = false and logs, while a live activity gives (false).not() = true.
     */
    fun checkActivityValid(activity: Activity?): Boolean {
        return (activity == null || activity.isFinishing)
            .not().apply {
                if (!this) {
                    LogUtil.d(TAG, "checkActivityValid -> activity is null or finishing")
                }
            }
    }

}
