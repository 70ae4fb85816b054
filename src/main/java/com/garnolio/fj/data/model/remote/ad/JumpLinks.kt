/*
 * Gson-mapped link with optional text and url, each null when absent.
 */
package com.garnolio.fj.data.model.remote.ad

import com.google.gson.annotations.SerializedName

data class JumpLinks(
    @SerializedName("text")
    val text: String? = null,

    @SerializedName("url")
    val url: String? = null,
)
