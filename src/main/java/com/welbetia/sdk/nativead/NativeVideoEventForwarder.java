/*
 * Bridges the base view's video events to the unified ad view's listener. Each callback calls the
 * listener method of the same name through dispatchVideoEvent, which skips a missing listener and
 * logs listener failures under the event name.
 */
package com.welbetia.sdk.nativead;

import androidx.annotation.NonNull;

import com.welbetia.sdk.adview.BaseAdView;
import com.welbetia.sdk.api.natives.HXNativeVideoListener;

/**
 * 将广告视图的视频事件转发给 {@link NativeUnifiedAdView} 的视频监听器。
 */
public final class NativeVideoEventForwarder implements BaseAdView.VideoEventListener {

    /**
     * The view whose videoListener is read on every event rather than captured at construction.
     */
    public final NativeUnifiedAdView adView;

    public NativeVideoEventForwarder(@NonNull NativeUnifiedAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onVideoStart() {
        NativeUnifiedAdView.dispatchVideoEvent(adView, HXNativeVideoListener::onVideoStart, "onVideoStart");
    }

    @Override
    public void onVideoPause() {
        NativeUnifiedAdView.dispatchVideoEvent(adView, HXNativeVideoListener::onVideoPause, "onVideoPause");
    }

    @Override
    public void onVideoResume() {
        NativeUnifiedAdView.dispatchVideoEvent(adView, HXNativeVideoListener::onVideoResume, "onVideoResume");
    }

    @Override
    public void onVideoComplete() {
        NativeUnifiedAdView.dispatchVideoEvent(adView, HXNativeVideoListener::onVideoComplete, "onVideoComplete");
    }

    @Override
    public void onVideoError(final String message) {
        // The message here, and the millisecond position below, are captured by the lambda and
        // passed through unchanged.
        NativeUnifiedAdView.dispatchVideoEvent(adView, listener -> listener.onVideoError(message), "onVideoError");
    }

    @Override
    public void onVideoProgress(final long msec) {
        NativeUnifiedAdView.dispatchVideoEvent(adView, listener -> listener.onVideoProgress(msec), "onVideoProgress");
    }
}
