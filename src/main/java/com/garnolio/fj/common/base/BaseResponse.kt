package com.garnolio.fj.common.base

/**
 * The server's reply envelope: code [BaseRepository.SUCCESS_CODE] on success, otherwise a
 * business error such as 5003/5004 (token invalid) with msg.
 */
class BaseResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T,
)
