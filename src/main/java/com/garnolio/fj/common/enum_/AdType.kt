package com.garnolio.fj.common.enum_

/**
 * Ad formats, by the mediation's format code that is reported as AdEcpmInfo.adType.
 */
enum class AdType(val code: Int) {
    NATIVE(0),
    REWARDED(1),
    BANNER(2),
    INTERSTITIAL(3),
    SPLASH(4),
}
