// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.interstitial;

import android.app.Activity;
import android.content.Context;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiFullScreenAd;

/** Shown over the activity's content until its close button is clicked. */
public class JuTuiInterstitialAd extends JuTuiFullScreenAd<JuTuiInterstitialListener> {

    public JuTuiInterstitialAd(Context context, JuTuiAdSlot slot, JuTuiInterstitialListener listener) {
        super(context, slot, listener);
    }

    public void show(Activity activity) {
        present(contentOf(activity), "关闭");
    }
}
