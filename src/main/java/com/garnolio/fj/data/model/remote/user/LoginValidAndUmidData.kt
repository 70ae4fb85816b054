package com.garnolio.fj.data.model.remote.user

/**
 * valid: the stored token is still accepted; isInitUmid: the server asks for the Umeng id.
 */
data class LoginValidAndUmidData(
    val valid: Boolean = false,
    val isInitUmid: Boolean = false,
)
