/*
 * Sends ad events to the server through a lazily created AdApiService. Each suspend method builds
 * a request from AdEcpmInfo fields plus caller values and logs it. It then runs the call through
 * the BaseRepository helpers requestIO, handleResult and checkResponse, returning checkResponse's
 * String.
 */
package com.garnolio.fj.data.repository

import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.common.base.BaseRepository
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.api.AdApiService
import com.garnolio.fj.data.api.LoadAdInfoRequest
import com.garnolio.fj.data.api.SyncAdRecordRequest
import com.garnolio.fj.data.api.config.RetrofitConfig

/**
 * 广告 Repository
 */
class AdRepository : BaseRepository() {

    /**
     * Created on first use by RetrofitConfig.createService; Kotlin's default lazy does that
     * creation only once, even across threads.
     */
    private val adApiService: AdApiService by lazy {
        RetrofitConfig.createService(AdApiService::class.java)
    }
    
    suspend fun loadAdInfo(userId: String, advertiserId: String, channelId: String, adsInfo: AdEcpmInfo): String {
        // Arguments are positional, so their order must match LoadAdInfoRequest's constructor; the
        // 17th and 18th are passed as empty strings.
        val req = LoadAdInfoRequest(
            adsInfo.placementId,
            adsInfo.networkPlacementId,
            adsInfo.networkId,
            adsInfo.networkName,
            adsInfo.groupId,
            adsInfo.abFlag,
            adsInfo.loadPriority,
            adsInfo.playPriority,
            adsInfo.ecpm,
            adsInfo.currency,
            adsInfo.isHeaderBidding,
            adsInfo.requestId,
            userId,
            adsInfo.adType,
            adsInfo.networkAdType,
            adsInfo.scene,
            "",
            "",
            adsInfo.bidType,
            adsInfo.adSourceIndex,
            adsInfo.channelObject,
            advertiserId,
            channelId,
            adsInfo.showId
        )
        LogUtil.w("okhttp.OkHttpClient","request:" + req)
        val response = handleResult(requestIO {
            adApiService.loadAdInfo(req)
        })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun syncAdRecord(adsInfo: AdEcpmInfo, groupId: String, adBehavior: String,
                             packageName: String, num: Int,
                             isPreAd: Boolean, triggerPoint: String): String {
        val sdkAdData = AppDataManager.getAdData()
        val maxNum = sdkAdData?.numberOfAds ?: 0
        // limit is "1" once num reaches numberOfAds. For example, with numberOfAds 5, num 5 gives
        // "1" and num 4 gives "0". When getAdData returns null, maxNum is 0, so any num of 0 or
        // more gives "1".
        val limit = if (num >= maxNum) "1" else "0"
        // groupId comes from the caller, not from adsInfo; argument order must match
        // SyncAdRecordRequest's constructor.
        val req = SyncAdRecordRequest(
            adsInfo.adType,
            groupId,
            adsInfo.networkId,
            adsInfo.adUniqueId,
            adsInfo.requestId,
            adBehavior,
            adsInfo.ecpm,
            packageName,
            adsInfo.placementId,
            triggerPoint,
            isPreAd,
            num,
            limit
        )
        LogUtil.w("okhttp.OkHttpClient","request:" + req)
        val response = handleResult(requestIO {
            adApiService.syncAdRecord(req)
        })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
