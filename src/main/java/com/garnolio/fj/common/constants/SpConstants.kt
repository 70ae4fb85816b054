/*
 * Defines the string keys under which settings and cached values are stored. Each is a const val,
 * so its value is inlined wherever it is used: renaming a constant is harmless, but changing its
 * string detaches anything already saved under the old key.
 */
package com.garnolio.fj.common.constants

/**
 * SharedPreferences key 常量
 */
object SpConstants {
    const val BOX_ID = "BOX_ID"
    const val USER_UNLOCK_All = "USER_UNLOCK_All"

    const val USER_UNLOCK_DATA = "USER_UNLOCK_DATA"
    /**
     * These key values are lowercase while most others are upper-case, and lookups are
     * case-sensitive, so each string must stay exactly as written.
     */
    const val KEY_THEME_MODE = "theme_mode"             // 主题模式
    const val KEY_LANGUAGE = "language"                     // 语言设置
    const val KEY_IS_FIRST_LAUNCH = "is_first_launch"       // 首次启动
    const val SP_KEY_FIRST_OPEN = "SP_KEY_FIRST_OPEN"
    const val KEY_USER_OPEN_TIME = "KEY_USER_OPEN_TIME"
    const val KEY_USER_LOOK_COUNT = "KEY_USER_LOOK_COUNT"
    const val KEY_CACHED_UMID = "KEY_CACHED_UMID"
    const val KEY_CACHED_OAID = "KEY_CACHED_OAID"
    const val KEY_CACHE_TIME = "cache_time"
    const val KEY_RISK_ID = "RISK_ID"
    const val KEY_RISK_STATUS = "RISK_STATUS"

    const val KEY_LOOK_ADS = "LOOK_ADS"
    const val KEY_FIRST_LOOK_ADS = "FIRST_LOOK_ADS"
    const val KEY_TOKEN = "TOKEN"
    const val KEY_USER_ID = "user_id"
    const val KEY_USER_INFO = "user_info"
}
