package com.welbetia.sdk.api.splash;

import com.welbetia.sdk.api.BaseAdRequest;

/**
 * 开屏广告请求：请求按整屏尺寸发送
 */
public final class HXSplashAdRequest extends BaseAdRequest {
}
