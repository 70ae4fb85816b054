// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.modle;

import com.jutui.ads.core.JuTuiAdSdk;

/** One ad the network served: its price, its creative, and the notices it sends back. */
public class JuTuiBiddingAdData implements IJuTuiBiddingAdData {
    private final String slotId;
    private final long ecpm;
    private final String title;
    private final String description;
    private final String imgUrl;
    private final String logoUrl;

    public JuTuiBiddingAdData(String slotId, long ecpm, String title, String description, String imgUrl, String logoUrl) {
        this.slotId = slotId;
        this.ecpm = ecpm;
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
        this.logoUrl = logoUrl;
    }

    /** A fresh copy of a served ad, one per load. */
    public JuTuiBiddingAdData(JuTuiBiddingAdData served) {
        this(served.slotId, served.ecpm, served.title, served.description, served.imgUrl, served.logoUrl);
    }

    @Override
    public final long getEcpm() {
        return this.ecpm;
    }

    @Override
    public final void notifyWin(long price) {
        JuTuiAdSdk.report("win " + this.slotId + " " + price);
    }

    @Override
    public final void notifyLoss(float winPrice, LOSS_REASON reason, String winner) {
        JuTuiAdSdk.report("loss " + this.slotId + " " + winPrice + " " + reason);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getImgUrl() {
        return this.imgUrl;
    }

    public final String getLogoUrl() {
        return this.logoUrl;
    }
}
