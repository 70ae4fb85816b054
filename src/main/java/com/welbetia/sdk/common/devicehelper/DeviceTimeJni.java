package com.welbetia.sdk.common.devicehelper;

/**
 * The device boot and update marks from the SDK's native library. The library is not shipped, so
 * {@link #available} is false and callers leave the values empty.
 */
public final class DeviceTimeJni {
    /**
     * Callers must check this first; with no native library, calling a native method throws
     * UnsatisfiedLinkError.
     */
    public static final boolean available = false;

    public native String getBootMark();

    public native String getUpdateMark();

    public native String getStartupTime();

    public native String getUpdateTime();
}
