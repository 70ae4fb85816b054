/*
 * Declares Retrofit suspend calls that POST ad request bodies; returning Response means non-2xx
 * replies arrive as a Response rather than an exception.
 */
package com.garnolio.fj.data.api

import com.garnolio.fj.common.base.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AdApiService {
    @POST("AD/adInfo")
    suspend fun loadAdInfo(
        @Body request: LoadAdInfoRequest
    ): Response<BaseResponse<String>>

    /**
     * 广告记录上报。
     */
    @POST("AD/syncAdRecord")
    suspend fun syncAdRecord(
        @Body request: SyncAdRecordRequest
    ): Response<BaseResponse<String>>
}
