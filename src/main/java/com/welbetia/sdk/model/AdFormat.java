package com.welbetia.sdk.model;

/** The ad format a slot asks for, numbered as {@code device.AdType} numbers the ad types. */
public enum AdFormat {
    UNKNOWN(0),
    SPLASH(1),
    INTERSTITIAL(2),
    NATIVE(3),
    REWARD_VIDEO(4);

    private final int value;

    AdFormat(int value) {
        this.value = value;
    }

    /**
     * The wire number; use it, not ordinal, which would change if constants were reordered.
     */
    public final int getValue() {
        return this.value;
    }

    /** Numbers this version does not know give UNKNOWN. */
    public static AdFormat forNumber(int value) {
        for (AdFormat format : values()) {
            if (format.value == value) {
                return format;
            }
        }
        return UNKNOWN;
    }
}
