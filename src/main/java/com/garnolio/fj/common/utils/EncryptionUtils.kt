package com.garnolio.fj.common.utils

import android.util.Base64
import com.garnolio.fj.App
import com.google.gson.Gson
import com.hlcg.shelf.R
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

/**
 * 通用接口请求加密: the request side of what [DecryptUtils] reads back. The body is sealed with
 * AES-GCM under a fresh key per request, signed like the response (HMAC-SHA256 with that key over
 * path, iv, ciphertext, timestamp and nonce), and the key is sent wrapped with the server's RSA
 * public key (`R.string.api_public_key`, RSA-OAEP with SHA-256).
 */
object EncryptionUtils {

    /** aesKey also decrypts and checks the reply to this request. */
    class EncryptResult(val aesKey: ByteArray, val requestBody: Any)

    private class EncryptedRequest(
        val key: String,
        val iv: String,
        val ciphertext: String,
        val timestamp: Long,
        val nonce: String,
        val sign: String,
    )

    private val random = SecureRandom()

    fun encrypt(path: String, params: Map<String, Any>): EncryptResult {
        val aesKey = ByteArray(32).also { random.nextBytes(it) }
        val ivBytes = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, ivBytes))
        val plain = Gson().toJson(params).toByteArray(Charsets.UTF_8)
        val iv = base64(ivBytes)
        val ciphertext = base64(cipher.doFinal(plain))
        val timestamp = System.currentTimeMillis()
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val sign = DecryptUtils.hmacSha256Hex(
            DecryptUtils.buildResponseSignPayload(path, iv, ciphertext, timestamp, nonce), aesKey
        )
        return EncryptResult(aesKey, EncryptedRequest(wrapKey(aesKey), iv, ciphertext, timestamp, nonce, sign))
    }

    private fun wrapKey(aesKey: ByteArray): String {
        val der = Base64.decode(App.instance.getString(R.string.api_public_key), Base64.DEFAULT)
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
        val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
        val spec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, spec)
        return base64(cipher.doFinal(aesKey))
    }

    private fun base64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
