package com.garnolio.fj.data.api

data class LoadingInitialSystemInfoRequest(
    val adId: String?
)
