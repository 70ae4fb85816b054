/*
 * Reports a user behavior event to the server: behaviorAdd packs its nine strings into a
 * BehaviorAddRequest and logs it. It then runs the call through the BaseRepository helpers,
 * returning checkResponse's String.
 */
package com.garnolio.fj.data.repository

import com.garnolio.fj.common.base.BaseRepository
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.data.api.BehaviorAddRequest
import com.garnolio.fj.data.api.BehaviorApiService
import com.garnolio.fj.data.api.config.RetrofitConfig

/**
 * 用户行为上报 Repository
 */
class BehaviorRepository : BaseRepository() {

    /**
     * Built once on first access by RetrofitConfig.createService.
     */
    private val apiService: BehaviorApiService by lazy {
        RetrofitConfig.createService(BehaviorApiService::class.java)
    }

    suspend fun behaviorAdd(
        triggerPoint: String,
        behaviorModule: String,
        behaviorType: String,
        behaviorTarget: String,
        behaviorTargetType: String,
        contentName: String,
        contentDetail: String,
        referer: String,
        behaviorDetail: String
    ): String {
        // Arguments are positional, so they must stay in the order of BehaviorAddRequest's
        // constructor.
        val req = BehaviorAddRequest(
            triggerPoint,
            behaviorModule,
            behaviorType,
            behaviorTarget,
            behaviorTargetType,
            contentName,
            contentDetail,
            referer,
            behaviorDetail
        )
        LogUtil.w("okhttp.OkHttpClient", "request:$req")
        // The response's code, message and body all feed checkResponse, whose String is returned.
        val response = handleResult(requestIO {
            apiService.behaviorAdd(req)
        })
        return checkResponse(response.code(), response.message(), response.body())
    }
}
