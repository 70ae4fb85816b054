/*
 * Gson-mapped login result: a token, the umInit flag, and riskStatus and riskId strings, with
 * empty-string or false defaults.
 */
package com.garnolio.fj.data.model.remote.user

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("token")
    val token: String = "",

    @SerializedName("umInit")
    val umInit: Boolean = false,

    @SerializedName("riskStatus")
    val riskStatus: String = "",

    @SerializedName("riskId")
    val riskId: String = ""
)
