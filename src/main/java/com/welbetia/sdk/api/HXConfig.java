package com.welbetia.sdk.api;

/** The host's settings for the SDK. */
public final class HXConfig {
    /**
     * Defaults to a controller that allows every read; a host passes a subclass to restrict them.
     */
    public HXCustomController customController = new HXCustomController();
}
