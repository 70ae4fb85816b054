/*
 * A native ad request: the slot id plus a wanted width and height in pixels, built through its
 * Builder.
 */
package com.welbetia.sdk.api.natives;

import com.welbetia.sdk.api.BaseAdRequest;

/**
 * 信息流广告请求：广告位 id 与期望的宽高（像素）
 */
public final class HXNativeAdRequest extends BaseAdRequest {
    public int width;
    public int height;
    /**
     * No builder setter fills it, so a built request keeps false.
     */
    public boolean adReward;

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean isAdReward() {
        return this.adReward;
    }

    public static final class Builder extends BaseAdRequest.Builder {
        public int width;
        public int height;

        public final Builder setWidthInPx(int width) {
            this.width = width;
            return this;
        }

        public final Builder setHeightInPx(int height) {
            this.height = height;
            return this;
        }

        /**
         * Copies the slot id from the base builder; a size that is never set stays 0.
         */
        public final HXNativeAdRequest build() {
            HXNativeAdRequest request = new HXNativeAdRequest();
            request.slotId = this.slotId;
            request.width = this.width;
            request.height = this.height;
            return request;
        }
    }
}
