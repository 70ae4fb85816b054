package com.garnolio.fj.viewmodel.ads

import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.common.base.BaseViewModel
import com.garnolio.fj.data.repository.AdRepository

/**
 * Reports every ad event to the server (AD/syncAdRecord).
 */
class AdsViewModel : BaseViewModel() {

    private val adRepository by lazy { AdRepository() }

    /**
     * watchCountedCallback gets the server's verdict on the record: true when it counted the
     * watch ("true"), false otherwise or when the upload fails.
     */
    fun uploadAdBehavior(
        adGroupId: String,
        triggerPoint: String,
        behaviorType: String,
        packageName: String,
        lookAdNum: Int,
        isPreAd: Boolean,
        adEcpmInfo: AdEcpmInfo,
        watchCountedCallback: ((Boolean) -> Unit)? = null,
    ) {
        // Only a result of "true", in any case, counts the watch; toBoolean reads every other
        // answer as false. onError both publishes the message and answers false, so the callback
        // also hears about failures.
        launchRequest(
            action = {
                val result = adRepository.syncAdRecord(
                    adEcpmInfo, adGroupId, behaviorType, packageName, lookAdNum, isPreAd, triggerPoint
                )
                watchCountedCallback?.invoke(result.toBoolean())
            },
            onError = { errorMessage ->
                errorState.value = errorMessage
                watchCountedCallback?.invoke(false)
            }
        )
    }
}
