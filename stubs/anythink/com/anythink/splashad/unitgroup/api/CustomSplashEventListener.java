// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.splashad.unitgroup.api;

import com.anythink.core.api.AdError;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    /** The adapter sets mDismissType before this call. */
    void onSplashAdDismiss();

    void onSplashAdShowFail(AdError adError);
}
