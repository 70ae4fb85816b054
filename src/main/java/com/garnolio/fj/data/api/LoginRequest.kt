/*
 * Holds login fields as an immutable value; only boxId, oaid and umiId may be null, the others
 * must be given.
 */
package com.garnolio.fj.data.api

data class LoginRequest(
    val boxId: String?,
    val oaid: String?,
    val umiId: String?,
    val deviceBrand: String,
    val channel: String,
    val deviceModel: String,
    val adBool: String,
    val adId: String
)
