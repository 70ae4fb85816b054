package com.welbetia.sdk.api;

/**
 * 广告请求基类：广告位 id
 */
public class BaseAdRequest {
    /**
     * Set through a builder; null when the builder's slot id was never set.
     */
    public String slotId;

    public final String getSlotId() {
        return this.slotId;
    }

    /**
     * Each request type's builder extends this one and builds its own request.
     */
    public static class Builder {
        public String slotId;

        public final Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }
    }
}
