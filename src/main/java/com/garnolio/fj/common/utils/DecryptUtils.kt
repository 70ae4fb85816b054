/*
 * Turns an HTTP response body into its plaintext. decrypt sorts the text into plain JSON, an
 * encrypted envelope, a sign mismatch or unparseable input. getRealBody returns a body only for a
 * verified and decrypted envelope and throws for every other case. The envelope's sign is an
 * HMAC-SHA256 hex over a path/iv/ciphertext/timestamp/nonce string, keyed with the same AES key
 * that later decrypts it with AES-GCM, and it is checked before any decryption. Every exception
 * inside decrypt is caught and reported as a non-json result.
 */
package com.garnolio.fj.common.utils

import android.util.Base64
import com.garnolio.fj.BuildConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 通用接口响应解密
 */
object DecryptUtils {
    private val gson = Gson()

    /**
     * Only the fields that belong to the chosen type are filled: a mismatch sets json,
     * expectedSign and actualSign, and non-json sets only raw.
     */
    data class DecryptResult(
        val type: String,  // "plain-json" / "encrypted-json" / "encrypted-json-sign-mismatch" / "non-json"
        val json: Map<String, Any>? = null,
        val encrypted: Map<String, Any>? = null,
        val decrypted: Any? = null,
        val expectedSign: String? = null,
        val actualSign: String? = null,
        val raw: String? = null,
        val plainText: String? = null
    )

    /**
     * 根据加密结果，从响应中获取真实 body
     */
    fun getRealBody(
        result: String,
        encryptResult: EncryptionUtils.EncryptResult,
        requestPath: String
    ): String {
        // 尝试解密
        val decryptResult = decrypt(result, encryptResult.aesKey, requestPath)
        // Prefers the exact decrypted text and re-serializes the parsed value only when plainText
        // is null.
        val finalBody = when {
            decryptResult.type == "encrypted-json" -> {
                decryptResult.plainText ?: gson.toJson(decryptResult.decrypted)
            }
            decryptResult.type == "plain-json" -> {
                // Unsigned, so not taken as the reply; CryptoInterceptor passes it on only as an
                // error.
                throw IllegalStateException("响应未签名: ${decryptResult.type}")
            }
            else -> {
                // Sign mismatches and non-json results both end here, with the result type in the
                // message.
                throw IllegalStateException("响应解密失败: ${decryptResult.type}")
            }
        }
        if (BuildConfig.DEBUG) LogUtil.w("okhttp.OkHttpClient", "body2: $finalBody")
        return finalBody
    }

    /**
     * 通用解密入口
     *
     * 1. 先将 response 视为 JSON
     * 2. 如果已经是明文 JSON，直接返回
     * 3. 如果是加密结构：
     *    - 校验 sign（HMAC_SHA256(aesKey, path=...&iv=...)）
     *    - 使用 aesKey 解密为明文 JSON
     *
     * @param response HTTP 原始响应文本
     * @param aesKey   AES GCM 密钥，同时用作 sign 校验的 HMAC 密钥
     * @param requestPath 请求 path（仅在加密结构时用于 sign 校验）
     */
    fun decrypt(response: String,
                aesKey: ByteArray,
                requestPath: String): DecryptResult {
        return try {
            // 1) 先把字符串转成 Map<String, Any>
            val json = response.trim()

            val root = unwrapJsonString(json)
            // Empty input or JSON null parses to an empty map and counts as plain-json. An array
            // or a bare number throws and becomes non-json.
            val mapped = parseJson(root)

            val isEncrypted =
                mapped.keys.containsAll(setOf("iv", "ciphertext", "timestamp", "nonce", "sign"))
            if (!isEncrypted) {
                return DecryptResult(type = "plain-json", json = mapped, plainText = root)
            }

            // 3) 加密结构：先校验 sign
            val iv = mapped["iv"].toString()
            val ciphertext = mapped["ciphertext"].toString()
            // Gson reads untyped numbers as Double, so 1.7E12 becomes 1700000000000 here, and the
            // Long form is what gets signed. A non-numeric timestamp fails the cast and yields
            // non-json.
            val timestamp = (mapped["timestamp"] as Number).toLong()
            val nonce = mapped["nonce"].toString()
            val revSign = mapped["sign"].toString()

            // The payload looks like path=/a&iv=X&ciphertext=Y&timestamp=1700000000000&nonce=n.
            val expectedSign = hmacSha256Hex(
                content = buildResponseSignPayload(
                    path = requestPath,
                    iv = iv,
                    ciphertext = ciphertext,
                    timestamp = timestamp,
                    nonce = nonce
                ),
                key = aesKey
            )
            // Upper-case hex from the server still matches. On a mismatch, decryption is skipped
            // entirely.
            if (!expectedSign.equals(revSign, ignoreCase = true)) {
                return DecryptResult(
                    type = "encrypted-json-sign-mismatch",
                    json = mapped,
                    expectedSign = expectedSign,
                    actualSign = revSign
                )
            }

            // 4) AES-GCM 解密
            val plainText = aesGcmDecrypt(
                ivB64 = iv,
                ciphertextB64 = ciphertext,
                aesKey = aesKey
            )

            // Plaintext that is not a JSON object is kept as a string in decrypted.
            val decrypted = try {
                parseJson(plainText)
            } catch (_: Exception) {
                plainText
            }

            DecryptResult(
                type = "encrypted-json",
                encrypted = mapped,
                decrypted = decrypted,
                plainText = plainText
            )
        } catch (e: Exception) {
            // Bad Base64, a failed GCM tag check or malformed JSON all land here, and only the
            // exception class and message are logged.
            LogUtil.d("okhttp.OkHttpClient", "decrypt error: ${e.javaClass.simpleName}: ${e.message}")
            DecryptResult(
                type = "non-json",
                raw = response
            )
        }
    }

    // ======== 内部工具方法 ========

    private fun aesGcmDecrypt(ivB64: String, ciphertextB64: String, aesKey: ByteArray): String {
        val iv = Base64.decode(ivB64, Base64.DEFAULT)
        val ciphertext = Base64.decode(ciphertextB64, Base64.DEFAULT)

        val secretKey = SecretKeySpec(aesKey, "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The tag length is given in bits. doFinal checks the tag at the end of the ciphertext and
        // throws if it does not match.
        val spec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

        val plain = cipher.doFinal(ciphertext)
        return String(plain, Charsets.UTF_8)
    }

    internal fun hmacSha256Hex(content: String, key: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        val hash = mac.doFinal(content.toByteArray(Charsets.UTF_8))
        // Negative bytes print as unsigned, so -1 becomes ff, and the 32-byte digest yields 64
        // lowercase hex characters.
        return hash.joinToString(separator = "") { "%02x".format(it) }
    }

    internal fun buildResponseSignPayload(
        path: String,
        iv: String,
        ciphertext: String,
        timestamp: Long,
        nonce: String
    ): String {
        // The field order and the separators must match the signer's, and values are inserted
        // without escaping.
        return "path=$path&iv=$iv&ciphertext=$ciphertext&timestamp=$timestamp&nonce=$nonce"
    }

    private fun parseJson(json: String): Map<String, Any> {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return gson.fromJson<Map<String, Any>>(json, type) ?: emptyMap()
    }

    private fun unwrapJsonString(response: String): String {
        // Only input that starts with a double quote is treated as a JSON string literal and
        // unwrapped once.
        if (!response.startsWith("\"")) return response
        return try {
            gson.fromJson(response, String::class.java) ?: response
        } catch (_: Exception) {
            response
        }
    }

    private const val GCM_TAG_LENGTH = 128
}
