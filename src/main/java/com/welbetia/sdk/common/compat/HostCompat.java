package com.welbetia.sdk.common.compat;

/**
 * 宿主环境兼容性开关。
 * <p>
 * 通过 {@link #setV4Mode(boolean)} 切换 support v4 模式。
 * </p>
 */
public final class HostCompat {
    /**
     * Volatile so a switch made on one thread is seen on all threads.
     */
    private static volatile boolean sV4Mode = false;

    private HostCompat() {}

    /**
     * 是否为 support v4 模式。
     * 默认为 false。
     */
    public static boolean isV4Mode() {
        return sV4Mode;
    }

    /**
     * 设置是否为 support v4 模式。
     *
     * @param v4Mode 是否为 support v4 模式
     */
    public static void setV4Mode(boolean v4Mode) {
        sV4Mode = v4Mode;
    }
}
