/*
 * Builds the Retrofit client for the app's API. One OkHttp client runs three interceptors in the
 * order they are added: first it stamps each request with the login token and the app, channel and
 * device headers, then it logs, then it encrypts and decrypts bodies. Connect, read and write
 * timeouts are 30 seconds each, and replies are parsed with Gson. createService calls
 * createRetrofit, which calls createOkHttpClient, so every service instance gets its own new
 * Retrofit and OkHttp client.
 */
package com.garnolio.fj.data.api.config

import android.os.Build
import com.garnolio.fj.App
import com.garnolio.fj.BuildConfig
import com.garnolio.fj.R
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.utils.DeviceUtil
import com.garnolio.fj.common.utils.IMEIUtils
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.common.utils.VersionUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.api.interceptor.CryptoInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

object RetrofitConfig {
    private const val BASE_URL = "https://api.service.example/api/"
    private const val TIMEOUT_CONNECT = 30L
    private const val TIMEOUT_READ = 30L
    private const val TIMEOUT_WRITE = 30L

    private fun createOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // 添加token拦截器
            addInterceptor { chain ->
                val originalRequest = chain.request()
                val requestBuilder = originalRequest.newBuilder()
                // The token is read from shared preferences on every request, so a token saved
                // after login is used on the next call without rebuilding the client. With no
                // token, the satoken header is left out.
                val token = SpUtil.getString(App.instance, "TOKEN")
                if (!token.isNullOrEmpty()) {
                    requestBuilder.addHeader("satoken", token)
                }

                // 添加必要的header信息
                requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")
                val subChannelId = App.instance.resources.getString(R.string.sub_channel_id)
                requestBuilder.addHeader("subChannelId", subChannelId)
                // OkHttp rejects header values with non-ASCII characters, so the name is
                // percent-encoded; URLEncoder also turns a space into '+'.
                val appName = URLEncoder.encode(App.instance.resources.getString(R.string.app_name), "UTF-8") // URL编码，处理中文
                requestBuilder.addHeader("appName", appName)
                val channel = App.instance.resources.getString(R.string.channel)
                requestBuilder.addHeader("channel", channel)

                requestBuilder.addHeader("imei", IMEIUtils.getIMEI())
                // Device IDs that are not yet known are sent as empty header values; the header
                // itself is still added.
                requestBuilder.addHeader("oaid", DeviceIDManager.oaid ?: "")
                requestBuilder.addHeader("umid", DeviceIDManager.umid ?: "")
                requestBuilder.addHeader("boxid", DeviceIDManager.boxId ?: "")

                val productId = App.instance.resources.getString(R.string.product_id)
                requestBuilder.addHeader("product_id", productId)

                // 广告参数 adId，默认为 0
                requestBuilder.addHeader("adId", AppDataManager.getSystemInfoData()?.ad?.id ?: "0")

                // 应用标识和设备信息
                requestBuilder.addHeader("appPackageName", App.instance.packageName)
                requestBuilder.addHeader("deviceId", DeviceUtil.getDeviceId(App.instance.applicationContext))
                requestBuilder.addHeader("deviceBrand", Build.MANUFACTURER)
                requestBuilder.addHeader("deviceModel", Build.MODEL)
                requestBuilder.addHeader("versionCode", VersionUtil.getVersionCode().toString())
                requestBuilder.addHeader("versionName", VersionUtil.getVersionName().toString())

                // The stamped request goes on to the logging interceptor next, so the log includes
                // these headers.
                chain.proceed(requestBuilder.build())
            }


            // 日志拦截器
            addInterceptor(
                HttpLoggingInterceptor().apply {
                    // BODY level reads whole bodies; with the crypto interceptor added after it,
                    // the log shows the plaintext request and decrypted response, so only a debug
                    // build logs them.
                    level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                    // 不在日志中输出登录凭证
                    redactHeader("satoken")
                }
            )

            // 加密/解密拦截器（放在日志拦截器内层，确保日志看到的是解密后的数据）
            addInterceptor(CryptoInterceptor())

            // 设置超时时间
            readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
            writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * Retrofit checks at build time that the base URL ends with '/', and a value given through the
     * system property must follow the same rule.
     */
    fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            // The system property fj.base.url points the app at another server (e.g. 127.0.0.1).
            .baseUrl(System.getProperty("fj.base.url", BASE_URL))
            .client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each call builds a fresh Retrofit and OkHttp client. Callers that keep the returned service
     * reuse one client, while calling this per request creates a new client every time.
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return createRetrofit().create(serviceClass)
    }
}
