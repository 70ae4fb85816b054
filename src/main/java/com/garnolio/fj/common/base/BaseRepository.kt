package com.garnolio.fj.common.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

open class BaseRepository {

    companion object {
        const val SUCCESS_CODE = 200
    }

    suspend fun <T> requestIO(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * Throws an [ApiException] with the HTTP status when it is not 2xx.
     */
    fun <T> handleResult(response: Response<T>): Response<T> {
        if (!response.isSuccessful) {
            throw ApiException(response.code(), response.message())
        }
        return response
    }

    /**
     * Returns the envelope's data; a missing body, a code other than [SUCCESS_CODE] or null data
     * throws an [ApiException].
     */
    fun <T> checkResponse(code: Int, message: String, body: BaseResponse<T>?): T & Any {
        if (body == null) {
            throw ApiException(code, message)
        }
        if (body.code != SUCCESS_CODE) {
            throw ApiException(body.code, body.msg ?: message)
        }
        return body.data ?: throw ApiException(body.code, "empty data")
    }
}
