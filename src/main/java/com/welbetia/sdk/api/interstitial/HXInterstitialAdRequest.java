package com.welbetia.sdk.api.interstitial;

import com.welbetia.sdk.api.BaseAdRequest;

/**
 * 插屏广告请求
 */
public final class HXInterstitialAdRequest extends BaseAdRequest {
}
