package com.garnolio.fj.data.model.remote.ad

import com.google.gson.annotations.SerializedName

/**
 * The front-ad page's settings from `advertisement` in the all-configuration reply.
 */
data class AdData(
    var numberOfAds: Int? = null,
    var statusType: String? = null,
    val openScreenImage: String? = null,
    val imageJson: String? = null,
    val progressImageJson: String? = null,
    val imageAdCountJson: String? = null,
    val titleOfAds: String? = null,
    @SerializedName("isMinor")
    private val minor: String? = null,
    val buttonCooldown: Int? = null,
    val floatingTrafficDownloadUrl: String? = null,
    val floatingTrafficIcon: String? = null,
    val adultPromptText: String? = null,
    val showPreJumpDialog: Int? = null,
    val preJumpImage: String? = null,
    val preJumpDefaultImage: String? = null,
    val dialogTitle: String? = null,
    val dialogPromptText: String? = null,
    val buttonCopyText: String? = null,
    val jumpLinks: List<JumpLinks>? = null,
) {
    /** "0" when the user is not a minor. */
    fun isMinor(): String? = minor
}
