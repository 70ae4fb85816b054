/*
 * Holds the nine non-null string fields of one event, sent as the body of
 * BehaviorApiService.behaviorAdd.
 */
package com.garnolio.fj.data.api

data class BehaviorAddRequest(
    val triggerPoint: String,
    val behaviorModule: String,
    val behaviorType: String,
    val behaviorTarget: String,
    val behaviorTargetType: String,
    val contentName: String,
    val contentDetail: String,
    val referer: String,
    val behaviorDetail: String
)
