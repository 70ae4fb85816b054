/*
 * Wraps the system endpoints of SystemApiService in suspend calls. Each call builds any request
 * object it needs, runs the call through requestIO, unwraps it with handleResult from
 * BaseRepository, and returns whatever checkResponse yields from the response's code, message and
 * body. loadAllConfiguration also writes parts of the body into AppDataManager before that check.
 * reportCrash adds no network logic of its own and reuses uploadUserErrorLogs.
 */
package com.garnolio.fj.data.repository

import com.google.gson.GsonBuilder
import com.garnolio.fj.App
import com.garnolio.fj.common.base.BaseRepository
import com.garnolio.fj.common.utils.CrashHandler
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.api.CloseAppRequest
import com.garnolio.fj.data.api.SystemApiService
import com.garnolio.fj.data.api.UploadUserErrorLogsRequest
import com.garnolio.fj.data.api.VersionUpdateRequest
import com.garnolio.fj.data.api.config.RetrofitConfig
import com.garnolio.fj.data.model.remote.SystemUpdataData
import com.garnolio.fj.data.model.remote.system.AllConfigData

/**
 * ### 描述:系统请求数据仓库
 *
 *
 */
class SystemRepository : BaseRepository() {

    /**
     * Created on first use by lazy, so the Retrofit service is built at most once per repository
     * instance, using lazy's default synchronized mode.
     */
    private val systemApiService: SystemApiService by lazy {
        RetrofitConfig.createService(SystemApiService::class.java)
    }

    /**
     * ### 描述:加载全局配置信息, 并缓存其中的系统信息和广告数据
     *
     *
     */
    suspend fun loadAllConfiguration(): AllConfigData? {
        val allConfigurationResponse = handleResult(
            requestIO { systemApiService.getAllConfiguration() }
        )
        // Caching runs before checkResponse, so the system info and ads are stored whatever the
        // response code turns out to be. Each setter is skipped when its part is null, so
        // AppDataManager is not called for a missing part.
        allConfigurationResponse.body().let {
            // A new pretty-printing Gson is built on every call just to log the whole body, which
            // may be null.
            LogUtil.longD("SystemRepo", "loadAllConfiguration body: ${GsonBuilder().setPrettyPrinting().create().toJson(it)}")

            if (it?.data?.sys != null) {
                AppDataManager.setSystemInfoData(it.data.sys)
            }
            if (it?.data?.advertisement != null) {
                AppDataManager.setAdData(it.data.advertisement)
            }
        }
        return checkResponse(
            allConfigurationResponse.code(),
            allConfigurationResponse.message(),
            allConfigurationResponse.body()
        )
    }

    /**
     * ### 描述:上报应用启动
     *
     *
     */
    suspend fun openApp(): String {

        val openAppResponse = handleResult(
            requestIO { systemApiService.openApp() }
        )
        return checkResponse(
            openAppResponse.code(),
            openAppResponse.message(),
            openAppResponse.body()
        )
    }

    /**
     * ### 描述:上报应用退出
     *
     *
     */
    suspend fun closeApp(): String {
        // The exit report carries only App.instance.recordsId, read when closeApp runs.
        val closeAppRequest = CloseAppRequest(
            App.instance.recordsId
        )
        LogUtil.d("okhttp.OkHttpClient", "request:$closeAppRequest")

        val closeAppResponse = handleResult(
            requestIO {
                LogUtil.d("TAG", "退出应用12")
                systemApiService.closeApp(closeAppRequest) }
        )
        LogUtil.d("TAG", "退出应用13")

        // let only names the body here; since let is inline, the return inside it returns from
        // closeApp itself.
        closeAppResponse.body().let { bodyResponse ->
            LogUtil.d("TAG", "退出应用5:$bodyResponse")
            return checkResponse(
                closeAppResponse.code(),
                closeAppResponse.message(),
                bodyResponse
            )

        }
    }

    /**
     * ### 描述:上传用户发生的错误的日志
     *
     *
     */
    suspend fun uploadUserErrorLogs(
        logContent: String,
        versionCode: String,
        logLevel: String
    ) : String {
        val uploadLogsRequest = UploadUserErrorLogsRequest(
            logContent,
            versionCode,
            logLevel
        )
        LogUtil.w("okhttp.OkHttpClient", "request:$uploadLogsRequest")
        val uploadUserErrorLogsResponse = handleResult(
            requestIO { systemApiService.uploadUserErrorLogs(uploadLogsRequest) }
        )
        return checkResponse(
            uploadUserErrorLogsResponse.code(),
            uploadUserErrorLogsResponse.message(),
            uploadUserErrorLogsResponse.body()
        )
    }

    /**
     * ### 描述:上报崩溃信息, 作为错误日志上传
     *
     *
     */
    suspend fun reportCrash(crashInfo: CrashHandler.CrashInfo, versionCode: String): String {
        // The log content is the exception name, a newline, then the stack trace, with the level
        // fixed to "ERROR". The result is whatever uploadUserErrorLogs returns.
        return uploadUserErrorLogs(
            "${crashInfo.exceptionName}\n${crashInfo.stackTrace}",
            versionCode,
            "ERROR"
        )
    }

    /**
     * ### 描述:应用的版本更新
     *
     *
     */
    suspend fun versionUpdate(
        versionCode: String,
        versionNumber: String,
        adId: Int,
        platform: String,
    ): SystemUpdataData? {

        // Arguments follow the VersionUpdateRequest constructor order, with platform before adId,
        // which differs from this method's parameter order. Matching them to the parameter list
        // would pass values in the wrong positions.
        val versionUpdateRequest = VersionUpdateRequest(
            versionCode,
            versionNumber,
            platform,
            adId,
        )

        val versionUpdateResponse = handleResult(
            requestIO { systemApiService.versionUpdate(versionUpdateRequest) }
        )
        return checkResponse(
            versionUpdateResponse.code(),
            versionUpdateResponse.message(),
            versionUpdateResponse.body()
        )
    }

    /**
     * 描述:缓存用户渠道上下文
     *
     *
     */
    suspend fun cacheUserChannelContext(): Boolean? {
        val cacheUserChannelContextResponse = handleResult(
            requestIO { systemApiService.cacheUserChannelContext() }
        )
        // The nullable Boolean return is whatever checkResponse gives back for the body.
        return checkResponse(  cacheUserChannelContextResponse.code(),
            cacheUserChannelContextResponse.message(),
            cacheUserChannelContextResponse.body()
        )
    }
}
