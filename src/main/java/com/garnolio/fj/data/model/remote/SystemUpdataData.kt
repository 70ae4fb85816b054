package com.garnolio.fj.data.model.remote

/**
 * The latest version's update info; downloadUrl is the APK to download.
 */
data class SystemUpdataData(
    val updateMsg: String? = null,
    val isForceUpdate: Boolean = false,
    val downloadUrl: String? = null,
)
