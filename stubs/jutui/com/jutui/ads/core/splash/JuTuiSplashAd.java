// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.JuTuiFullScreenAd;

/** Shown in the host's container until it is skipped or its 5 s countdown ends. */
public class JuTuiSplashAd extends JuTuiFullScreenAd<JuTuiSplashListener> {
    private static final long COUNTDOWN_MILLIS = 5000;

    public JuTuiSplashAd(Context context, JuTuiAdSlot slot, JuTuiSplashListener listener) {
        super(context, slot, listener);
    }

    public void show(ViewGroup container) {
        if (present(container, "跳过")) {
            this.handler.postDelayed(this::dismiss, COUNTDOWN_MILLIS);
        }
    }
}
