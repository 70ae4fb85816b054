package com.garnolio.fj.data.model.remote.system

import com.garnolio.fj.data.model.remote.ad.AdData

data class AllConfigData(
    val sys: SystemInfoData? = null,
    val advertisement: AdData? = null,
)
