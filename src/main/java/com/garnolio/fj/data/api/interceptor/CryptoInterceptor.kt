/*
 * Encrypts the JSON bodies of POST requests and decrypts their replies inside the OkHttp chain.
 * intercept reads the body, turns it into a map and hands it, with the URL path, to
 * EncryptionUtils.encrypt; it then sends the Gson form of the result's requestBody instead. The
 * same EncryptResult and path are later handed to DecryptUtils.getRealBody for the reply. A reply
 * is decrypted only when its request was encrypted, and any failure on the request side falls back
 * to sending the plaintext unchanged.
 */
package com.garnolio.fj.data.api.interceptor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garnolio.fj.BuildConfig
import com.garnolio.fj.common.base.BaseRepository
import com.garnolio.fj.common.base.BaseResponse
import com.garnolio.fj.common.utils.DecryptUtils
import com.garnolio.fj.common.utils.EncryptionUtils
import com.garnolio.fj.common.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.io.IOException

/**
 * 加密/解密拦截器
 *
 * 工作流程：
 * 1. 请求时：从 URL 获取路径，加密请求 Body
 * 2. 响应时：检测是否加密 → 解密 → 替换响应 Body
 *
 * 可通过 [enabled] 开关控制是否启用加密
 */
class CryptoInterceptor : Interceptor {

    companion object {
        private const val TAG = "CryptoInterceptor"
        private val JSON_MEDIA_TYPE = "application/json;charset=UTF-8".toMediaType()

        // 不需要加密的请求头标记（用于跳过特定请求）
        private const val HEADER_NO_ENCRYPT = "X-No-Encrypt"
    }

    /**
     * 加密开关（默认使用 BuildConfig 配置）
     */
    var enabled: Boolean = BuildConfig.ENCRYPTION_ENABLED

    /**
     * Encryption is skipped for every method except POST. It is also skipped when the body is
     * missing, blank, unreadable or not a JSON object, or when encryption throws. In each of these
     * cases the request goes out as is and the reply comes back undecrypted.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // 如果未启用加密，直接放行
        if (!enabled) {
            return chain.proceed(originalRequest)
        }

        // 检查是否标记为不加密
        if (originalRequest.header(HEADER_NO_ENCRYPT) != null) {
            // The marker header is stripped so the server never receives it; any value, even an
            // empty one, counts as the marker.
            val cleanRequest = originalRequest.newBuilder()
                .removeHeader(HEADER_NO_ENCRYPT)
                .build()
            return chain.proceed(cleanRequest)
        }

        // 加密请求
        val encryptResult = if (originalRequest.method.equals("POST", ignoreCase = true)) {
            encryptRequestBody(originalRequest)
        } else {
            null
        }

        val actualRequest = if (encryptResult != null) {
            buildEncryptedRequest(originalRequest, encryptResult)
        } else {
            originalRequest
        }

        // 执行请求
        val response = chain.proceed(actualRequest)

        // 解密响应
        return if (encryptResult != null) {
            // The path comes from the original request and matches the one used for encryption,
            // since only the body was replaced.
            decryptResponseBody(response, encryptResult, originalRequest.url.encodedPath)
        } else {
            response
        }
    }

    /**
     * 加密请求 Body
     */
    private fun encryptRequestBody(request: Request): EncryptionUtils.EncryptResult? {
        val requestBody = request.body ?: return null

        // 读取请求 Body 内容
        val bodyString = try {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to read request body: ${e.message}")
            return null
        }

        // 空 Body 不需要加密
        if (bodyString.isBlank()) {
            return null
        }

        // 从 URL 获取请求路径
        val path = request.url.encodedPath
        LogUtil.d(TAG, ">>> Encrypting request [${request.method}] $path")

        return try {
            // 解析 JSON 为 Map
            val params = parseJsonToMap(bodyString)
            // 调用加密工具
            EncryptionUtils.encrypt(path, params)
        } catch (e: Exception) {
            LogUtil.e(TAG, "Encryption failed for $path: ${e.message}")
            null
        }
    }

    /**
     * 构建加密后的请求
     */
    private fun buildEncryptedRequest(originalRequest: Request, encryptResult: EncryptionUtils.EncryptResult): Request {
        val encryptedJson = Gson().toJson(encryptResult.requestBody)
        val encryptedBody = encryptedJson.toRequestBody(JSON_MEDIA_TYPE)

        // The URL, headers and method stay the same; only the body and its media type change.
        return originalRequest.newBuilder()
            .method(originalRequest.method, encryptedBody)
            .build()
    }

    /**
     * 解密响应 Body
     */
    private fun decryptResponseBody(
        response: Response,
        encryptResult: EncryptionUtils.EncryptResult,
        requestPath: String
    ): Response {
        // A reply without a body is returned untouched.
        val responseBody = response.body ?: return response

        // string() consumes the stream, so on failure below the original text is put back, unless
        // it reports success: an unverified body is passed on only as an error reply.
        val originalBodyString = responseBody.string()
        return try {
            LogUtil.d(TAG, "<<< Decrypting response for $requestPath")

            // 调用解密工具
            val decryptedBody = DecryptUtils.getRealBody(originalBodyString, encryptResult, requestPath)

            // 构建新的响应
            val newMediaType = responseBody.contentType()
            // The reply's media type is kept; when it is null, the text is encoded as UTF-8.
            val newResponseBody = decryptedBody.toResponseBody(newMediaType)

            response.newBuilder()
                .body(newResponseBody)
                .build()
        } catch (e: Exception) {
            LogUtil.e(TAG, "Decryption failed for $requestPath: ${e.message}")
            // Non-JSON or unparsable text yields a null code, so it never counts as success.
            val code = runCatching {
                Gson().fromJson(originalBodyString, BaseResponse::class.java)?.code
            }.getOrNull()
            // For example, an HTTP 200 reply whose code equals SUCCESS_CODE but fails decryption
            // surfaces to the caller as an IOException. An HTTP 500 reply, or one with any other
            // code, passes the original text on.
            if (response.isSuccessful && code == BaseRepository.SUCCESS_CODE) {
                throw IOException("Unverified reply for $requestPath", e)
            }
            response.newBuilder()
                .body(originalBodyString.toResponseBody(responseBody.contentType()))
                .build()
        }
    }

    /**
     * JSON 字符串转 Map
     */
    private fun parseJsonToMap(json: String): Map<String, Any> {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return Gson().fromJson(json, type) ?: emptyMap()
    }
}
