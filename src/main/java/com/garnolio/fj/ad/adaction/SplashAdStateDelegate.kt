package com.garnolio.fj.ad.adaction

import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.ad.AdBehavior
import com.garnolio.fj.ad.Config
import com.garnolio.fj.common.enum_.AdType
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.viewmodel.ads.AdsViewModel

/**
 * @desc 开屏广告: reports the request, show, click and close.
 */
open class SplashAdStateDelegate(
    adsViewModel: AdsViewModel,
    trigger: String,
) : AdEventDelegate(adsViewModel, trigger, AdType.SPLASH, { Config.splashAdId }), SplashAdListener {

    override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
    }

    override fun onLoadFail(errMsg: String) {
        LogUtil.d("SplashAdStateDelegate", "onLoadFail -> $errMsg")
    }

    override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_SHOW, adEcpmInfo)

    override fun onShowFail(errMsg: String) {
        LogUtil.d("SplashAdStateDelegate", "onShowFail -> $errMsg")
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_CLICK, adEcpmInfo)

    override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_CLOSE, adEcpmInfo)
}
