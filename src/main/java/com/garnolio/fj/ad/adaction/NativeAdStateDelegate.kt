package com.garnolio.fj.ad.adaction

import com.cssky.adadapter.listener.FeedAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.ad.AdBehavior
import com.garnolio.fj.ad.Config
import com.garnolio.fj.common.enum_.AdType
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.viewmodel.ads.AdsViewModel

/**
 * @desc 信息流广告: reports the request, show, click and close.
 */
open class NativeAdStateDelegate(
    viewModel: AdsViewModel,
    triggerPoint: String,
) : AdEventDelegate(viewModel, triggerPoint, AdType.NATIVE, { Config.feedPlacementID }), FeedAdListener {

    override fun onAdLoadError(errorCode: Int, errorMsg: String) {
        LogUtil.d("NativeAdStateDelegate", "onAdLoadError -> $errorCode $errorMsg")
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_SHOW, adEcpmInfo)

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_CLICK, adEcpmInfo)

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?) = report(AdBehavior.AD_CLOSE, adEcpmInfo)
}
