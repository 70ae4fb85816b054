package com.garnolio.fj.ad.adaction

import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.ad.AdBehavior
import com.garnolio.fj.ad.AdIdGenerator
import com.garnolio.fj.common.enum_.AdType
import com.garnolio.fj.viewmodel.ads.AdsViewModel
import java.util.UUID

/**
 * Reports one splash, banner or native ad's events the way [IntersAdStateDelegate] does: one
 * unique id for all of them, and a generated request id where the network gives none.
 */
abstract class AdEventDelegate(
    private val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val adType: AdType,
    private val placementId: () -> String,
) {
    protected val adUniqueId: String = UUID.randomUUID().toString()

    private val ksRequestId = AdIdGenerator.generateIdForKS()

    fun onAdRequest() {
        report(AdBehavior.AD_REQUEST, AdEcpmInfo().apply {
            this.adType = this@AdEventDelegate.adType.code.toString()
            this.placementId = this@AdEventDelegate.placementId()
        })
    }

    /** Events without ad info are dropped, as in the other delegates. */
    protected fun report(behavior: AdBehavior, adEcpmInfo: AdEcpmInfo?) {
        if (adEcpmInfo == null) return
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(
            "", triggerPoint, behavior.type, App.instance.packageName, 0, false, adEcpmInfo
        )
    }
}
