/*
 * Retrofit interface for the system endpoints; every call is a suspend POST. Each result wraps
 * BaseResponse in Retrofit's Response, so callers check both the HTTP status and the wrapper, and
 * every payload type is nullable.
 */
package com.garnolio.fj.data.api

import com.garnolio.fj.common.base.BaseResponse
import com.garnolio.fj.data.model.remote.SystemUpdataData
import com.garnolio.fj.data.model.remote.system.AllConfigData
import com.garnolio.fj.data.model.remote.system.SystemInfoData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SystemApiService {
    /**
     * getAllConfiguration, cacheUserChannelContext and openApp post no body, so each carries only
     * its path and whatever the client adds.
     */
    @POST("system/getAllConfiguration")
    suspend fun getAllConfiguration(): Response<BaseResponse<AllConfigData?>>

    @POST("system/cacheUserChannelContext")
    suspend fun cacheUserChannelContext(): Response<BaseResponse<Boolean?>>

    /**
     * The request object is serialized as the POST body by the Retrofit converter the client is
     * built with.
     */
    @POST("system/loadingInitialSystemInfo")
    suspend fun loadingInitialSystemInfo(@Body body: LoadingInitialSystemInfoRequest): Response<BaseResponse<SystemInfoData?>>

    @POST("system/versionUpdate")
    suspend fun versionUpdate(@Body body: VersionUpdateRequest): Response<BaseResponse<SystemUpdataData?>>

    /**
     * closeApp, openApp and uploadUserErrorLogs type their payload as String?, so a call can
     * succeed with no data.
     */
    @POST("system/closeApp")
    suspend fun closeApp(@Body body: CloseAppRequest): Response<BaseResponse<String?>>

    @POST("system/openApp")
    suspend fun openApp(): Response<BaseResponse<String?>>

    @POST("system/uploadUserErrorLogs")
    suspend fun uploadUserErrorLogs(@Body body: UploadUserErrorLogsRequest): Response<BaseResponse<String?>>
}
