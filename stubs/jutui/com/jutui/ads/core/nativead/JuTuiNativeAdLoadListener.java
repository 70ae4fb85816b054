// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.nativead;

import com.jutui.ads.core.modle.AdError;

import java.util.List;

public interface JuTuiNativeAdLoadListener {
    void onAdLoadSuccess(List<JuTuiNativeAdData> ads);

    void onAdLoadFail(AdError adError);
}
