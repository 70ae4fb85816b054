// Stand-in for com.cssky.adadapter.model.AdEcpmInfo (the cssky ad aggregator's ad-info bean, not
// served here). Fields start empty so that a request event without SDK data still reports.
package com.cssky.adadapter.model;

public class AdEcpmInfo {
    public String adUniqueId = "";
    public String adType = "";
    public String placementId = "";
    public String requestId = "";
    public String networkPlacementId = "";
    public String networkId = "";
    public String networkName = "";
    public String groupId = "";
    public String abFlag = "";
    public String loadPriority = "";
    public String playPriority = "";
    public String ecpm = "";
    public String currency = "";
    public String isHeaderBidding = "";
    public String networkAdType = "";
    public String scene = "";
    public String bidType = "";
    public String adSourceIndex = "";
    public String channelObject = "";
    public String showId = "";

    @Override
    public String toString() {
        return "AdEcpmInfo{adUniqueId=" + this.adUniqueId + ", adType=" + this.adType + ", placementId="
                + this.placementId + ", requestId=" + this.requestId + ", networkName=" + this.networkName
                + ", ecpm=" + this.ecpm + "}";
    }
}
