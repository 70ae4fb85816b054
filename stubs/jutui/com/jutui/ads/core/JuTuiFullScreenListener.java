// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core;

import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;

/** The callbacks the splash, interstitial and reward listeners share. */
public interface JuTuiFullScreenListener {
    void onNoAd(AdError adError);

    void onAdLoaded(IJuTuiBiddingAdData adData);

    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onShowError(AdError adError);
}
