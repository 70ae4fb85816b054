/*
 * Reports the result of a native ad load: the loaded ads as a list, or the error.
 */
package com.welbetia.sdk.api.natives;

import com.welbetia.sdk.api.AdError;

import java.util.List;

/**
 * 信息流广告加载监听
 */
public interface HXNativeAdListener {
    void onAdLoadSuccess(List<HXNativeAdResponse> nativeAdResponse);

    void onAdLoadError(AdError error);
}
