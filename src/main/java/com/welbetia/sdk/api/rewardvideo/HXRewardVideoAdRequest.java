/*
 * Builds reward video ad requests. The builder collects the slot id through its base builder and
 * the mute flag here, and build copies both into a new request.
 */
package com.welbetia.sdk.api.rewardvideo;

import com.welbetia.sdk.api.BaseAdRequest;

/**
 * 激励视频广告请求：广告位 id 与是否静音播放
 */
public final class HXRewardVideoAdRequest extends BaseAdRequest {
    public boolean mute;

    public static final class Builder extends BaseAdRequest.Builder {
        public boolean mute;

        public final Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        /**
         * Each call returns a fresh request, so builder changes made after a build never reach
         * requests already built.
         */
        public final HXRewardVideoAdRequest build() {
            HXRewardVideoAdRequest request = new HXRewardVideoAdRequest();
            request.slotId = this.slotId;
            request.mute = this.mute;
            return request;
        }
    }
}
