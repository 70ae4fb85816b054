/*
 * Tracks one rewarded-ad request from start to close, reporting each stage to the server and
 * deciding at close whether the reward counts. The caller runs onAdRequest first: it stops the
 * interstitial timer, shows the loading dialog, clears the reward flag and uploads a request
 * record. The ad SDK then calls the listener methods, which tag each AdEcpmInfo with this
 * instance's adUniqueId and fallback requestId before logging or uploading. onReward sets
 * isRewardArrived, and onAdClose reads it to upload either a close or a skip record. Only the
 * close path passes the server's verdict to rewardCallback, so one instance should serve one ad
 * view.
 */
package com.garnolio.fj.ad.adaction

import android.app.Dialog
import android.os.Bundle

import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.ad.AdBehavior
import com.garnolio.fj.ad.AdIdGenerator
import com.garnolio.fj.ad.Config
import com.garnolio.fj.ad.IntersTimer
import com.garnolio.fj.common.enum_.AdType
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.mainHandler
import com.garnolio.fj.common.utils.ToastUtil
import com.garnolio.fj.viewmodel.ads.AdsViewModel

import java.util.UUID

/**
 * Each instance gets its own groupId, adUniqueId and ksRequestId, so every record uploaded by one
 * instance shares these values; lookAdNum defaults to -1 when the caller gives none.
 */
open class RewardAdStateDelegate(
    protected val viewModel: AdsViewModel, //viewModel 用来与服务器交互

    private val triggerPoint: String,//广告统计触发点： 跳转的页面名称如 详情页 | 温馨提醒

    private val groupId: String = AdIdGenerator.generateIdForAdGroupId(),//广告组id

    private val isPreAd: Boolean = false,//是否是提前观看

    private val lookAdNum: Int = -1,//第几次看广告

    private val loadingDialog: Dialog?,//加载框 用来关闭广告请求的加载框

    private val rewardCallback: (Boolean) -> Unit = {} //广告是否达到解锁条件，即奖励到账；true 表示到账

) : RewardAdListener {

    private val TAG = "RewardAdStateDelegate"

    /** 是否获取到奖励 **/
    protected var isRewardArrived: Boolean = false

    /** 广告请求唯一标识符（随机 UUID），用于关联同一次广告的请求、展示、点击与关闭记录 **/
    protected var adUniqueId: String = UUID.randomUUID().toString()

    /*** 快手广告请求Id **/
    private val ksRequestId: String = AdIdGenerator.generateIdForKS()

    /**
     * 广告请求卡点：调事件请求前，终止定时触发任务逻辑，并显示加载框
     *  上传“加载”状态的埋点数据
     * **/
    fun onAdRequest() {
        /**终止定时触发任务**/
        IntersTimer.cancel()
        // The dialog shown here is dismissed in onAdLoadError, onAdShow, onSkippedVideo,
        // onVideoError and onAdClose.
        loadingDialog?.show()
        // Cleared here so the close decision in onAdClose depends only on an onReward received
        // after this request.
        isRewardArrived = false
        // No SDK info exists yet at request time, so a local AdEcpmInfo carries adUniqueId, which
        // links this request to the later show, click and close records.
        val adEcpmInfo = AdEcpmInfo().apply {
            this.adUniqueId = this@RewardAdStateDelegate.adUniqueId
            this.adType = AdType.REWARDED.code.toString()
            this.placementId = Config.rewardPlacementID
        }
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(
            adGroupId = groupId,
            triggerPoint = triggerPoint,
            behaviorType = AdBehavior.AD_REQUEST.type,
            packageName = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }

    /**
     * 请求加载
     * 广告加载错误，关闭加载框、弹出错误提示
     */
    override fun onAdLoadError(errorCode: Int, errorMsg: String) {
        LogUtil.d(TAG, "onAdLoadError -> errorCode: $errorCode, errorMsg: $errorMsg")
        // A load error ends the flow without onAdClose, so the dialog and timer are handled here
        // instead.
        loadingDialog?.dismiss()
        ToastUtil.showMessage("广告获取失败，请稍后重试！")
        /* 广告获取失败，重启定时器 */
        if (App.canStartIntersTimer)
            // Restarted only when App.canStartIntersTimer allows it, matching the restart in
            // onAdClose.
            IntersTimer.start()
    }

    /**
     * 广告开始展示
     * 关闭加载框，上传统计数据给服务器
     */
    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        loadingDialog?.dismiss()
        // The SDK object is changed in place, so the deferred upload below sends these overwritten
        // ids.
        adEcpmInfo.adUniqueId = adUniqueId
        // A null, empty or "0" requestId becomes ksRequestId, which is fixed per instance, so
        // show, click and close records all carry the same substitute id.
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") //假设是快手算法,快手又没返回adEcpmInfo.requestId, 自己生成一个
            adEcpmInfo.requestId = ksRequestId

        /*** 延迟 100ms 上传展示数据 **/
        mainHandler.postDelayed(
            {
                // Runs 100 ms later on mainHandler and reads the adEcpmInfo captured by the
                // lambda, including the ids set above.
                viewModel.uploadAdBehavior(
                    adGroupId = groupId,
                    triggerPoint = triggerPoint,
                    behaviorType = AdBehavior.AD_SHOW.type,
                    packageName = App.instance.packageName,
                    lookAdNum = lookAdNum,
                    isPreAd = isPreAd,
                    adEcpmInfo = adEcpmInfo
                )
            }, 100
        )
    }

    /**
     * 广告被点击卡点，上传服务器，准备统计
     *
     * **/
    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // As in the other callbacks, a null info skips the id tagging and the upload entirely.
        if (adEcpmInfo == null) return
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $adEcpmInfo ")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") //假设是快手算法,快手又没返回adEcpmInfo.requestId, 自己生成一个
            adEcpmInfo.requestId = ksRequestId
        /*** 上传统计数据 **/
        viewModel.uploadAdBehavior(
            adGroupId = groupId,
            triggerPoint = triggerPoint,
            behaviorType = AdBehavior.AD_CLICK.type,
            packageName = App.instance.packageName,
            lookAdNum = lookAdNum,
            isPreAd = isPreAd,
            adEcpmInfo = adEcpmInfo
        )
    }

    /**
     * 广告被跳过卡点
     * 关闭加载框
     */
    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // No upload happens here; a skip is only reported from onAdClose when no valid reward
        // arrived.
        loadingDialog?.dismiss()
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") //假设是快手算法,快手又没返回adEcpmInfo.requestId, 自己生成一个
            adEcpmInfo.requestId = ksRequestId
    }

    /**
     * 广告达到解锁条件卡点，记录奖励是否到账
     * **/
    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        if (adEcpmInfo == null) return
        LogUtil.d(
            TAG,
            "onReward -> adEcpmInfo: $adEcpmInfo, transId: $transId, isRewardValid: $isRewardValid, rewardType: $rewardType, extraInfo: $extraInfo"
        )
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") //假设是快手算法,快手又没返回adEcpmInfo.requestId, 自己生成一个
            adEcpmInfo.requestId = ksRequestId
        // The flag is only ever set to true here, so a later invalid reward cannot clear an
        // earlier valid one.
        if (isRewardValid) isRewardArrived = true
    }

    /**
     * 广告播放失败
     * 关闭加载框
     */
    override fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        LogUtil.d(TAG, "onVideoError -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // Unlike onAdLoadError, this neither shows a toast nor restarts the timer; the timer
        // restart comes from onAdClose.
        loadingDialog?.dismiss()
    }

    /**
     * 广告播放完毕
     */
    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        LogUtil.d(TAG, "onVideoComplete -> adEcpmInfo: $adEcpmInfo, transId: $transId")
    }

    /**
     * 广告关闭卡点
     * 需要判断是否是达到解锁条件后的关闭、还是未达到条件就关闭
     * **/
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        /* 重启定时器 */
        if (App.canStartIntersTimer)
            IntersTimer.start()

        if (adEcpmInfo == null) return
        LogUtil.d(

            TAG,
            "onAdClose ->" +
                    "isRewardArrived: ${isRewardArrived}, " +
                    "adEcpmInfo: $adEcpmInfo, " +
                    "transId: $transId, " +
                    ""
        )
        loadingDialog?.dismiss()
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") //假设是快手算法,快手又没返回adEcpmInfo.requestId, 自己生成一个
            adEcpmInfo.requestId = ksRequestId

        // For example, if onReward came with isRewardValid true, an AD_CLOSE record is sent and
        // rewardCallback waits for the server's answer; otherwise an AD_SKIP record is sent and
        // rewardCallback is never called.
        if (isRewardArrived) {
            viewModel.uploadAdBehavior(
                adGroupId = groupId,
                triggerPoint = triggerPoint,
                behaviorType = AdBehavior.AD_CLOSE.type,
                packageName = App.instance.packageName,
                lookAdNum = lookAdNum,
                isPreAd = isPreAd,
                adEcpmInfo = adEcpmInfo,
                watchCountedCallback = { isRewarded ->  //请求接口返回的回调，是否已形成“观看”
                    /* 把结果回传给调用方 */
                    rewardCallback(isRewarded)
                }
            )
        } else //没有达到解锁条件，用户跳过广告
            viewModel.uploadAdBehavior(
                adGroupId = groupId,
                triggerPoint = triggerPoint,
                behaviorType = AdBehavior.AD_SKIP.type,
                packageName = App.instance.packageName,
                lookAdNum = lookAdNum,
                isPreAd = isPreAd,
                adEcpmInfo = adEcpmInfo
            )
    }

}
