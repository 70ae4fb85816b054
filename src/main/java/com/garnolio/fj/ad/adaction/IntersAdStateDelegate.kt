/*
 * Reports the lifecycle of one interstitial ad to AdsViewModel.uploadAdBehavior, tagging every
 * event with the trigger point, package name, view count and preload flag passed at construction.
 * AdShowManager calls onAdRequest before asking the SDK to show the ad. The SDK then drives
 * onAdShow, onAdClick, onSkippedVideo and onAdClose through InterstitialAdListener. Each SDK event
 * is stamped with the instance's adUniqueId, so all reports from one delegate share one id.
 * Showing the ad cancels the shared IntersTimer, and closing restarts it when startTimer is set.
 */
package com.garnolio.fj.ad.adaction

import android.app.Dialog
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.ad.AdBehavior
import com.garnolio.fj.ad.AdIdGenerator
import com.garnolio.fj.ad.Config
import com.garnolio.fj.ad.IntersTimer
import com.garnolio.fj.common.enum_.AdType
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.mainHandler
import com.garnolio.fj.viewmodel.ads.AdsViewModel
import java.util.UUID

/**
 * @desc 插屏广告
 */
open class IntersAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = 0,
    private val loadingDialog: Dialog? = null,
    private val startTimer: Boolean = false,
) : InterstitialAdListener {
    private val TAG = "IntersAdStateDelegate"

    /**
     * Generated once per delegate, so reusing one instance for several ads would merge their
     * reports under a single id.
     */
    protected val adUniqueId: String = UUID.randomUUID().toString()
    
    /**
     * Fallback request id, used when the SDK reports none.
     */
    private val ksRequestId = AdIdGenerator.generateIdForKS()


    /**
     * Builds its own AdEcpmInfo because no SDK info exists yet at request time, filling in only
     * the unique id, the interstitial type code and Config.insertAdId.
     */
    fun onAdRequest() {
        val adEcpmInfo = AdEcpmInfo().apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            this.adType = AdType.INTERSTITIAL.code.toString()
            this.placementId = Config.insertAdId
        }
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(
            "",
            triggerPoint,
            AdBehavior.AD_REQUEST.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {

        // Events without ad info are dropped unreported; here that also leaves IntersTimer running
        // and the loading dialog open.
        if (adEcpmInfo == null) {
            return
        }

        IntersTimer.cancel()


        adEcpmInfo.apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            // A null, empty or "0" requestId is replaced, so "0" becomes ksRequestId while "abc"
            // stays; the same rule repeats in click, skip and close.
            if (this.requestId.isNullOrEmpty() || this.requestId == "0") {
                this.requestId = ksRequestId
            }
        }
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()

        // The show report is posted to the main handler and sent 100 ms later, after the dialog
        // dismissal above.
        mainHandler.postDelayed({
            viewModel.uploadAdBehavior(
                "",
                triggerPoint,
                AdBehavior.AD_SHOW.type,
                App.instance.packageName,
                lookAdNum,
                isPreAd,
                adEcpmInfo
            )
        }, 100)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) {
            return
        }

        adEcpmInfo.apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            if (this.requestId.isNullOrEmpty() || this.requestId == "0") {
                this.requestId = ksRequestId
            }
        }
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")

        viewModel.uploadAdBehavior(
            "",
            triggerPoint,
            AdBehavior.AD_CLICK.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }


    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) {
            return
        }

        adEcpmInfo.apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            if (this.requestId.isNullOrEmpty() || this.requestId == "0") {
                this.requestId = ksRequestId
            }
        }
        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        viewModel.uploadAdBehavior(
            "",
            triggerPoint,
            AdBehavior.AD_SKIP.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) {
            return
        }

        adEcpmInfo.apply {
            this.adUniqueId = this@IntersAdStateDelegate.adUniqueId
            if (this.requestId.isNullOrEmpty() || this.requestId == "0") {
                this.requestId = ksRequestId
            }
        }
        LogUtil.d(TAG, "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        viewModel.uploadAdBehavior(
            "",
            triggerPoint,
            AdBehavior.AD_CLOSE.type,
            App.instance.packageName,
            lookAdNum,
            isPreAd,
            adEcpmInfo
        )

        // The timer restarts on close only for delegates built with startTimer true, while
        // onAdShow cancels it for every delegate that receives ad info.
        if (startTimer) {
            IntersTimer.start()
        }

    }


    /**
     * Video completion produces no report for interstitials.
     */
    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {

    }


}
