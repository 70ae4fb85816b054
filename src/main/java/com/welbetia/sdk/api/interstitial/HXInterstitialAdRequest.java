package com.welbetia.sdk.api.interstitial;

/**
 * 插屏广告请求（插屏视图的请求类型）
 */
public class HXInterstitialAdRequest {
}
