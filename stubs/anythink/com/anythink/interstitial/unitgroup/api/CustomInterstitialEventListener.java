// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
