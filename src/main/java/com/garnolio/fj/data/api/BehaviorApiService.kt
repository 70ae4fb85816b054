/*
 * Declares one Retrofit suspend POST for a BehaviorAddRequest; the raw Response exposes HTTP
 * status, with BaseResponse wrapping a String payload.
 */
package com.garnolio.fj.data.api

import com.garnolio.fj.common.base.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface BehaviorApiService {
    /**
     * 行为埋点接口。
     */
    @POST("behavior/add")
    suspend fun behaviorAdd(
        @Body request: BehaviorAddRequest
    ): Response<BaseResponse<String>>
}
