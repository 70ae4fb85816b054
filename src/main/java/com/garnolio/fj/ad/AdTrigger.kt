/*
 * Lists the points in the game flow that trigger an ad, each pairing a string value with a Chinese
 * description.
 */
package com.garnolio.fj.ad

enum class AdTrigger(val value: String, val desc: String) {
    GAME_LOAD_SPLASH("gameLoadSplash", "加载页开屏"),
    GAME_FRONT_AD("gameFrontAd", "前置广告"),
    GAME_UNLOCK_CLASS("gameUnlockClass", "解锁分类"),
    GAME_UNLOCK_GAME("gameUnlockGame", "解锁游戏"),
    GAME_UNLOCK_ONE_GAME("gameUnlockOneGame", "游戏过程中解锁单个游戏"),
    GAME_UNLOCK_ALL_GAME("gameUnlockAllGame", "游戏过程中解锁全部游戏"),
    GAME_VIP_UNLOCK("gameVIPUnlock", "VIP解锁"),
    GAME_DIALOG_BOTTOM("gameDialogBottom", "弹窗底部信息流"),
    ;

    companion object {
        /**
         * Matches the value string exactly and case-sensitively; an unknown value gives null
         * rather than an exception.
         */
        fun fromValue(value: String): AdTrigger? =
            entries.find { it.value == value }
    }
}
