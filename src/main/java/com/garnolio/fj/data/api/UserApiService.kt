/*
 * Retrofit interface for login and user-info calls, each a suspend POST returning Response-wrapped
 * BaseResponse.
 */
package com.garnolio.fj.data.api

import com.garnolio.fj.common.base.BaseResponse
import com.garnolio.fj.data.model.remote.user.LoginData
import com.garnolio.fj.data.model.remote.user.LoginValidAndUmidData
import com.garnolio.fj.data.model.remote.user.UserInfoData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 用户相关 API 接口
 */
interface UserApiService {
    /**
     * Unlike the system endpoints, the payload type here is non-nullable, but Retrofit's body() is
     * still null on HTTP errors.
     */
    @POST("login/new/login")
    suspend fun login(
        @Body body: LoginRequest
    ): Response<BaseResponse<LoginData>>

    @POST("user/findUserInfo")
    suspend fun findUserInfo(
        @Body body: FindUserInfoRequest
    ): Response<BaseResponse<UserInfoData>>

    /**
     * Posts no body, and its path names loginValidAndUmid.
     */
    @POST("user/loginValidAndUmid")
    suspend fun loginValid(): Response<BaseResponse<LoginValidAndUmidData>>
}
