// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBidResult(ATBiddingResult result);

    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd);
}
