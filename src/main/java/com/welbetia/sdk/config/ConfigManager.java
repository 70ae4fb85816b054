package com.welbetia.sdk.config;

import com.welbetia.sdk.model.SdkConfig;

/** Holds the SDK's settings; null until the host or the server hands them in. */
public final class ConfigManager {
    public static volatile SdkConfig config;

    /**
     * May return null, so callers must handle settings that are not yet set.
     */
    public static SdkConfig getConfig() {
        return config;
    }
}
