/*
 * Callbacks the host gets as a bound native ad is shown, clicked or closed.
 */
package com.welbetia.sdk.api.natives;

import com.welbetia.sdk.api.AdError;

/**
 * 信息流广告交互监听
 */
public interface HXNativeAdInteractionListener {
    void onAdClick();

    void onAdShow();

    void onAdShowError(AdError adError);

    void onAdClose();
}
