package com.welbetia.sdk.model;

import java.util.List;

/** The SDK's settings: which app packages the app-list probe looks for, how, and how long its result is kept. */
public final class SdkConfig {
    public long appListCacheSeconds;
    /**
     * The probe type below defaults to 7 = 1 + 2 + 4, so all three checks run.
     */
    public List<String> appListPackages;
    /** Bits: 1 installed list, 2 Android/data folders, 4 launcher activities. */
    public int appListType = 7;
}
