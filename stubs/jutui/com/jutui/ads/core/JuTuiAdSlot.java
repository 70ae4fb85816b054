// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core;

/** A placement request: the slot id and its ad type (1 native, 2 interstitial, 5 splash, 18 reward). */
public class JuTuiAdSlot {
    private final String slotId;
    private final int adType;

    private JuTuiAdSlot(Builder builder) {
        this.slotId = builder.slotId;
        this.adType = builder.adType;
    }

    public final String getSlotId() {
        return this.slotId;
    }

    public final int getAdType() {
        return this.adType;
    }

    public static class Builder {
        private String slotId;
        private int adType;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public JuTuiAdSlot build() {
            return new JuTuiAdSlot(this);
        }
    }
}
