package com.welbetia.sdk.device;

/** The kind of ad a request loads; its value is the request's {@code AdFormat} number. */
public enum AdType {
    SPLASH(1),
    INTERSTITIAL(2),
    NATIVE(3),
    REWARD_VIDEO(4);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    /**
     * The numeric value, 1 to 4, is always one more than ordinal(); for example, SPLASH has
     * ordinal 0 and value 1.
     */
    public final int value() {
        return this.value;
    }
}
