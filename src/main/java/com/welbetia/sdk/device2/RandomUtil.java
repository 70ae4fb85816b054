package com.welbetia.sdk.device2;

import java.util.Random;

/**
 * 随机数工具类（SDK 内部）.
 *
 * 全局共享的 Random 实例，避免每次调用都 new Random()。
 */
public final class RandomUtil {

    /**
     * One shared instance; java.util.Random is thread-safe, though contended threads may be
     * slowed.
     */
    public static final Random random = new Random();
}
