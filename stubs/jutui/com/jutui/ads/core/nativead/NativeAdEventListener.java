// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.nativead;

import com.jutui.ads.core.modle.AdError;

public interface NativeAdEventListener {
    void onAdExposed();

    void onAdClicked();

    void onAdClose();

    void onShowError(AdError adError);
}
