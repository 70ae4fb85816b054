package com.garnolio.fj.data.model.remote.user

data class UserInfoData(
    val userId: String? = null,
    val riskStatus: String? = null,
)
