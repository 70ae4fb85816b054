/*
 * Callbacks for a self-rendered native ad's video playback, with progress given in milliseconds.
 */
package com.welbetia.sdk.api.natives;

/**
 * 自渲染信息流广告的视频事件监听
 */
public interface HXNativeVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoComplete();

    void onVideoError(String message);

    void onVideoProgress(long msec);
}
