/*
 * Body for versionUpdate; the version fields are strings while adId is an Int.
 */
package com.garnolio.fj.data.api

data class VersionUpdateRequest(
    val versionCode: String,
    val versionNumber: String,
    val platform: String,
    val adId: Int
)
