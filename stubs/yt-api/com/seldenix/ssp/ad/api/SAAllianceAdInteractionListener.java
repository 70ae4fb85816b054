// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api;

/** What a shown ad reports. */
public interface SAAllianceAdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
