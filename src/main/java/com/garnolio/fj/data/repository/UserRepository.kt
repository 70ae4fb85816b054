/*
 * Wraps the user endpoints of UserApiService for callers. Each suspend method runs its call
 * through requestIO and handleResult, then passes the HTTP code, message and body to checkResponse
 * to get the returned data. login builds its request from device identifiers, build fields and the
 * channel string resource, then stores the token, risk id and risk status through SpUtil.
 * findUserInfo stores the returned user in App.instance.userInfo and refreshes the stored risk
 * status.
 */
package com.garnolio.fj.data.repository

import android.os.Build
import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.base.BaseRepository
import com.garnolio.fj.common.base.BaseResponse
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.api.FindUserInfoRequest
import com.garnolio.fj.data.api.LoginRequest
import com.garnolio.fj.data.api.UserApiService
import com.garnolio.fj.data.api.config.RetrofitConfig
import com.garnolio.fj.data.model.remote.user.LoginData
import com.garnolio.fj.data.model.remote.user.LoginValidAndUmidData
import com.garnolio.fj.data.model.remote.user.UserInfoData
import retrofit2.Response

class UserRepository : BaseRepository() {

    /**
     * Lazy, so the Retrofit service is first created when one of the methods below runs.
     */
    private val apiService by lazy {
        RetrofitConfig.createService(UserApiService::class.java)
    }

    suspend fun loginValid(): LoginValidAndUmidData? {
        val response = handleResult(requestIO { apiService.loginValid() })
        return checkResponse(response.code(), response.message(), response.body())
    }

    suspend fun login(adId: String): LoginData? {
        //请求参数
        val request = LoginRequest(
            boxId = DeviceIDManager.boxId,
            oaid = DeviceIDManager.oaid,
            umiId = DeviceIDManager.umid,
            deviceBrand = Build.MANUFACTURER,
            channel = App.instance.resources.getString(R.string.channel),
            deviceModel = Build.MODEL,
            adBool = "0",
            adId = adId
        )
        LogUtil.w("okhttp.OkHttpClient", "request:$request")
        val response = handleResult(requestIO { apiService.login(request) })
        val body = response.body()
        // These writes run even when the body or its data is null, so an empty response replaces
        // the stored token and risk id with "" and the risk status with "0".
        SpUtil.putString(App.instance.applicationContext, "TOKEN", body?.data?.token ?: "")
        SpUtil.putString(App.instance.applicationContext, "RISK_ID", body?.data?.riskId ?: "")
        SpUtil.putString(
            App.instance.applicationContext,
            "RISK_STATUS",
            body?.data?.riskStatus ?: "0"
        )
        // The values are saved before checkResponse runs, so they are written whatever
        // checkResponse returns.
        return checkResponse(response.code(), response.message(), body)
    }

    suspend fun findUserInfo(): UserInfoData? {
        // adId is null when systemInfoData or its ad is absent.
        val request = FindUserInfoRequest(
            adId = AppDataManager.systemInfoData?.ad?.id
        )
        LogUtil.w("okhttp.OkHttpClient", "request:$request")
        val response = handleResult(requestIO { apiService.findUserInfo(request) })
        val body = response.body()
        // Runs only when data is present; otherwise userInfo and RISK_STATUS keep their earlier
        // values.
        body?.data?.let {
            App.instance.userInfo = it
            SpUtil.putString(App.instance.applicationContext, "RISK_STATUS", it.riskStatus ?: "0")
        }
        return checkResponse(response.code(), response.message(), body)
    }

}
