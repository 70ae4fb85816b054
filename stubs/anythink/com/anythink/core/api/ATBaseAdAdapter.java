// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/**
 * Base of every custom network adapter. The host creates the adapter by class name, sets
 * mLoadListener before loadCustomNetworkAd and mBiddingListener before startBiddingRequest.
 */
public abstract class ATBaseAdAdapter {
    public ATCustomLoadListener mLoadListener;
    public ATBiddingListener mBiddingListener;
    public int mDismissType;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract boolean isAdReady();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    /** Returns true when the adapter takes part in client-side bidding and answers later. */
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        return false;
    }

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    public Map<String, Object> getNetworkInfoMap() {
        return null;
    }

    public ATInitMediation getMediationInitManager() {
        return null;
    }

    public final void setBiddingListener(ATBiddingListener biddingListener) {
        this.mBiddingListener = biddingListener;
    }

    /** A failed bidding request is answered with a failed bid, a plain load with a load error. */
    public final void notifyATLoadFail(String code, String msg) {
        if (this.mBiddingListener != null) {
            this.mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
        } else if (this.mLoadListener != null) {
            this.mLoadListener.onAdLoadError(code, msg);
        }
    }
}
