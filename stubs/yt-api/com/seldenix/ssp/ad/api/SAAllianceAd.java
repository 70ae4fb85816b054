// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;

import java.util.Collections;
import java.util.Map;

/** One ad request; its listener answers on the main thread. */
public class SAAllianceAd {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SAAllianceAd(Activity activity) {
        this.activity = activity;
    }

    /** extras: request options of the real SDK, not used here. */
    public void loadSAExpressFeedAd(SAAllianceAdParams params, Map<String, Object> extras, SAExpressFeedAdLoadListener listener) {
        String[] ad = SAAllianceAdSdk.find(params.posId);
        this.mainHandler.post(() -> {
            if (ad == null) {
                listener.onError(40004, "no ad for slot " + params.posId);
            } else {
                listener.onExpressFeedAdLoad(Collections.singletonList(new SAExpressFeedAd(params.posId, ad, params.expressViewAcceptedWidth)));
                listener.onResourceLoad();
            }
        });
    }

    public void loadSANativeFeedAd(SAAllianceAdParams params, SANativeFeedAdLoadListener listener) {
        String[] ad = SAAllianceAdSdk.find(params.posId);
        this.mainHandler.post(() -> {
            if (ad == null || this.activity == null) {
                listener.onError(40004, "no ad for slot " + params.posId);
            } else {
                listener.onNativeFeedAdLoad(new SAAllianceNativeFeedAdData(ad));
                listener.onResourceLoad();
            }
        });
    }

    /** Prices in fen. */
    public void sendWinNotice(long price) {
        SAAllianceAdSdk.report("win " + price);
    }

    public void sendLossNotice(long winPrice, String reason) {
        SAAllianceAdSdk.report("loss " + winPrice + " " + reason);
    }
}
