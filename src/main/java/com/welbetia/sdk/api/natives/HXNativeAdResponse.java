/*
 * Wraps one loaded ad's model so the host can render it itself.
 */
package com.welbetia.sdk.api.natives;

import com.welbetia.sdk.model.AdModel;

/**
 * 信息流广告素材：一个已加载广告的内容，供自渲染使用
 */
public final class HXNativeAdResponse {
    public final AdModel adm;

    public HXNativeAdResponse(AdModel adm) {
        this.adm = adm;
    }
}
