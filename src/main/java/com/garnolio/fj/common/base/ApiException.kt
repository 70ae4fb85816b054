package com.garnolio.fj.common.base

/**
 * An HTTP status or a business code from [BaseResponse] that is not a success.
 */
class ApiException(val code: Int, override val message: String) : Exception(message)
