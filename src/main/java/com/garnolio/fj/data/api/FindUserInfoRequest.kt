/*
 * Request body whose adId is nullable, so it can be built without an adId value.
 */
package com.garnolio.fj.data.api

data class FindUserInfoRequest(
    val adId: String?
)
