package com.welbetia.sdk.nativead;

/**
 * Native 广告生命周期回调的标记接口
 */
public interface NativeAdLifecycle {
}
