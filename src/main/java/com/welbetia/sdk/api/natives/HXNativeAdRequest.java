package com.welbetia.sdk.api.natives;

/**
 * 信息流广告请求（信息流视图的请求类型）
 */
public class HXNativeAdRequest {
}
