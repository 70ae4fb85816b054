// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.nativead;

import android.content.Context;

import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.JuTuiBiddingAdData;

import java.util.Collections;

/** Loads the native ad served for its slot; the host renders it and binds it with bindAdToView. */
public class JuTuiNativeAd {
    private final JuTuiAdSlot slot;
    private final JuTuiNativeAdLoadListener listener;

    public JuTuiNativeAd(Context context, JuTuiAdSlot slot, JuTuiNativeAdLoadListener listener) {
        this.slot = slot;
        this.listener = listener;
    }

    public void loadAd() {
        JuTuiBiddingAdData served = JuTuiAdSdk.request(this.slot, this.listener::onAdLoadFail);
        if (served != null) {
            this.listener.onAdLoadSuccess(Collections.singletonList(new JuTuiNativeAdData(served)));
        }
    }

    public void destroy() {
    }
}
