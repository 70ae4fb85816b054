// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.config;

public class AdConfig {
    private final PlacementID placement;

    public AdConfig(AdPlatformType platform, PlacementID placement) {
        this.placement = placement;
    }

    public final PlacementID getPlacement() {
        return this.placement;
    }
}
