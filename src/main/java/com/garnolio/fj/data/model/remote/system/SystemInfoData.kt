package com.garnolio.fj.data.model.remote.system

data class SystemInfoData(
    val ad: AdConfigData? = null,
    val threeElementsDownloadUrl: String? = null,
)
