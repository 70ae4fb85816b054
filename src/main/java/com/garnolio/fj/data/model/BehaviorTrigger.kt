/*
 * Lists the event triggers, each with a string value and a description; fromValue finds a trigger
 * by its value.
 */
package com.garnolio.fj.data.model

/**
 * 事件触发类型
 */
enum class BehaviorTrigger(val value: String, val desc: String) {
    GAME_APP_START("preAppStart", "APP 启动"),
    GAME_APP_EXIT("preAppEnd", "APP 关闭"),
    PRE_URL_JUMP("preUrlJump", "跳转三要素一致的链接"),
    GAME_ADS_FRONT_SHOW("preAdsFrontShow", "进入前置广告页"),
    GAME_APP_ERROR("preAppError", "应用崩溃");

    companion object {
        /**
         * The match is exact and case-sensitive; an unknown value gives null.
         */
        fun fromValue(value: String): BehaviorTrigger? {
            return entries.find { it.value == value }
        }
    }
}
