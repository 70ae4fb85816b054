/*
 * Declares the native ad type and a nested set of host lifecycle callbacks that a native ad
 * receives.
 */
package com.welbetia.sdk.nativead;

/**
 * Native 广告
 */
public interface NativeAd {

    /**
     * 宿主生命周期回调，由 {@link com.welbetia.sdk.prod.natives.NativeAdUnifiedLifecycleAndroidX} 转发
     */
    interface NativeAdLifecycleCallbacks extends NativeAdLifecycle {
        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }
}
