package com.welbetia.sdk.model;

/**
 * Process-wide SDK settings that the host sets: the WeChat open-platform app id for mini-program ads.
 */
public final class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads; null until set.
     */
    public volatile String wxAppId;

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }
}
