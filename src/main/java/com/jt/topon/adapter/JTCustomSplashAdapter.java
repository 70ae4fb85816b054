/*
 * Adapts the JuTui splash SDK to the AnyThink mediation splash interface, for both bidding and
 * plain waterfall loads. Either entry point calls requestAd, which reads the credentials,
 * initialises the SDK, creates a JuTuiSplashAd with a listener and starts loading. The listener
 * stores the loaded data in splashData, then either reports its eCPM as a bid or tells the load
 * listener the ad is cached. After loading, show hands the container to jtSplash, and the listener
 * turns present, click, dismiss and show errors into impression-listener calls. Bid outcomes reach
 * the SDK through splashData, so they only take effect after a successful load.
 */
package com.jt.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ErrorCode;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.splash.JuTuiSplashAd;
import com.jutui.ads.core.splash.JuTuiSplashListener;

import java.util.Map;
import java.util.UUID;

public class JTCustomSplashAdapter extends CustomSplashAdapter implements ATBiddingNotice {

    private static final String TAG = "JTCustomSplashAdapter";
    private String appId = "";
    private String appToken = "";
    private String posId = "";

    /**
     * Always returns true, even when requestAd stops early on a null context or missing
     * parameters. The price arrives later through bidResponseCallback, from onAdLoaded.
     */
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> tpParams, Map<String, Object> reqParams, ATBiddingListener bidResponseCallback) {
        requestAd(context, tpParams, reqParams, true, bidResponseCallback);
        return true;
    }

    /**
     * Waterfall path. With no bid callback, a successful load is reported through
     * mLoadListener.onAdCacheLoaded instead.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> tpParams, Map<String, Object> reqParams) {
        requestAd(context, tpParams, reqParams, false, null);
    }

    private void requestAd(Context context, Map<String, Object> tpParams, Map<String, Object> reqParams, boolean bidding, ATBiddingListener bidResponseCallback) {
        // This early failure calls mLoadListener directly rather than notifyATLoadFail, and leaves
        // the credential fields unchanged from any previous request.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("Context is null", "Context is null");
            }
            return;
        }
        // These casts assume String values. A missing key leaves the field null and fails the load
        // below like an empty one.
        appId = (String) tpParams.get("app_id");
        appToken = (String) tpParams.get("token");
        posId = (String) tpParams.get("slot_id");
        Log.e(TAG, "appId " + appId + "; posId " + posId);
        // All three values are required; for example app_id "a1", token "t1" and slot_id "" fails
        // here before the SDK is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(appToken)) {
            notifyATLoadFail("", "Init failed because less params");
            return;
        }
        // Initialisation runs before the ad object is created, using the application context
        // rather than the caller's context.
        JTCustomInit.getInstance(context.getApplicationContext()).initSDK(appId, appToken);
        // ad type 5 is the splash format
        JuTuiAdSlot slot = new JuTuiAdSlot.Builder()
                .setSlotId(posId)
                .setAdType(5)
                .build();
        // Each request replaces jtSplash, and the previous instance is not destroyed here. The
        // listener captures bidding and bidResponseCallback, so every instance keeps the mode it
        // was loaded in.
        jtSplash = new JuTuiSplashAd(context, slot, new JuTuiSplashListener() {
            @Override
            public void onNoAd(AdError adError) {
                Log.e(TAG, "onAdLoadFailed code " + adError.getCode() + "; msg " + adError.getMessage());
                notifyATLoadFail(String.valueOf(adError.getCode()), adError.getMessage());
            }

            @Override
            public void onAdLoaded(IJuTuiBiddingAdData iJuTuiBiddingAdData) {
                Log.e(TAG, "onAdLoadSuccess");
                splashData = iJuTuiBiddingAdData;
                // Bidding mode reports the SDK eCPM unchanged as the price in RMB cents: an eCPM
                // of 350 becomes a 350-cent bid with a fresh random bid id. The return skips
                // onAdCacheLoaded, so the load listener hears nothing in this mode.
                if (bidding) {
                    long price = splashData.getEcpm();
                    ATAdConst.CURRENCY currency = getNoticePriceCurrency();
                    String bidId = UUID.randomUUID().toString();
                    if (bidResponseCallback != null) {
                        ATBiddingResult result = ATBiddingResult.success(price, bidId, JTCustomSplashAdapter.this, currency);
                        bidResponseCallback.onC2SBiddingResultWithCache(result, null);
                    }
                    return;
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdDismissed() {
                Log.e(TAG, "onAdDismissed");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdPresent() {
                Log.e(TAG, "onAdPresent");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onShowError(AdError adError) {
                // Reported like a missing container in show: the failure, then a dismiss, so the
                // mediation can close the splash flow.
                Log.e(TAG, "onShowError code " + adError.getCode() + "; msg " + adError.getMessage());
                if (mImpressionListener != null) {
                    mDismissType = 99;
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", String.valueOf(adError.getCode()), adError.getMessage()));
                    mImpressionListener.onSplashAdDismiss();
                }
            }

        });
        jtSplash.loadAd();
    }

    /**
     * Set only by a successful load and read by the bid-notice methods. Until then it is null and
     * win or loss notices are dropped.
     */
    private IJuTuiBiddingAdData splashData;

    @Override
    public void destory() {
        Log.e(TAG, "destory");
        if (jtSplash != null) {
            jtSplash.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        // False until requestAd has created the ad object; after that, readiness is whatever the
        // SDK reports.
        if (jtSplash != null) {
            return jtSplash.isValid();
        }
        return false;
    }

    private JuTuiSplashAd jtSplash;

    @Override
    public String getNetworkPlacementId() {
        // Empty before the first request, and null if the last request's parameters had no
        // slot_id.
        return posId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return JuTuiAdSdk.getVersionName();
    }

    @Override
    public String getNetworkName() {
        return "JuTui";
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        Log.e(TAG, "show " + activity + ";" + viewGroup);
        // A null container is reported as a show failure followed by a dismiss. A non-null
        // container with no loaded ad object does nothing, and no callback fires.
        if (viewGroup == null) {
            if (mImpressionListener != null) {
                mDismissType = 99;
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Container is null"));
                mImpressionListener.onSplashAdDismiss();
            }
        } else {
            if (jtSplash != null) {
                jtSplash.show(viewGroup);
            }
        }
    }

    /**
     * Display notices are ignored for splash ads.
     */
    @Override
    public void notifyBidDisplay(boolean win, double callbackPrice) {
    }

    @Override
    public void notifyBidWin(double costPrice, double callbackPrice, Map<String, Object> reqParams) {
        Log.e(TAG, "notifyBidWin " + costPrice + ";" + callbackPrice + ";" + reqParams);
        // Only callbackPrice reaches the SDK, truncated toward zero: 123.9 becomes 123. costPrice
        // is only logged.
        if (splashData != null) {
            splashData.notifyWin((long) callbackPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double callbackPrice, Map<String, Object> reqParams) {
        Log.e(TAG, "notifyBidLoss " + lossCode + ";" + callbackPrice + ";" + reqParams);
        // lossCode is only logged; the SDK always receives the price-filter reason and the price
        // as a float.
        if (splashData != null) {
            splashData.notifyLoss((float) callbackPrice, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
