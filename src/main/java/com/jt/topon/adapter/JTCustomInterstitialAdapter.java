/*
 * Bridges a mediation framework's custom interstitial slot to the ad network's interstitial SDK.
 * The bidding entry point and the plain load entry point both feed requestAd, which reads slot_id,
 * app_id and token from the server extras, initialises the SDK through JTCustomInit and starts a
 * load. The SDK listener then reports either a bid result or a cached load back to the framework.
 * show hands the activity to the loaded ad, and the listener maps present, click, dismiss and
 * show-error events onto the framework's impression listener. Bid win and loss notices are
 * forwarded to the loaded data kept in interstitialData.
 */
package com.jt.topon.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.interstitial.JuTuiInterstitialAd;
import com.jutui.ads.core.interstitial.JuTuiInterstitialListener;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;

import java.util.Map;
import java.util.UUID;

public class JTCustomInterstitialAdapter extends CustomInterstitialAdapter implements ATBiddingNotice {
    /**
     * Placement and credentials are overwritten from the server extras on every request and stay
     * empty strings until the first one.
     */
    private String posId = "";
    private String appId = "";
    private String token = "";

    /**
     * A new one is created on every valid request, so show, isAdReady and destory act on the most
     * recent ad.
     */
    private JuTuiInterstitialAd interstitialAd;
    /**
     * Set when a load succeeds. Win and loss notices go to it, and they are dropped while it is
     * null.
     */
    private IJuTuiBiddingAdData interstitialData;
    /**
     * Application context from the last request. getNetworkSDKVersion uses its presence to tell
     * whether a request has run.
     */
    private Context context;

    @Override
    public void show(Activity activity) {
        Log.i(getClass().getName(), "show " + activity);
        // Does nothing if no request has created an ad yet.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        requestAd(context, serverExtras, localExtras, true, bidListener);
        // Returns true at once because the bid outcome arrives later through bidListener, from the
        // load callback.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        requestAd(context, serverExtras, localExtras, false, null);
    }

    private void requestAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final boolean isBidding, final ATBiddingListener biddingListener) {
        // A null context fails at once through the load listener, before any extras are read or
        // the SDK is touched.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("Context is null", "Context is null");
            }
            return;
        }
        // Only the application context is kept, so the adapter holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        posId = (String) serverExtras.get("slot_id");
        appId = (String) serverExtras.get("app_id");
        token = (String) serverExtras.get("token");
        Log.e(getClass().getName(), "appId " + appId + "; posId " + posId );

        // All three extras must be non-empty. If any is missing or empty, a load failure is
        // reported and no new ad object is created.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(token)) {
            notifyATLoadFail("", "Init failed because less params");
        } else {
            // The SDK is initialised on every valid request, before the slot and ad are built.
            JTCustomInit.getInstance(this.context).initSDK(appId, token);

            // ad type 2: interstitial
            JuTuiAdSlot interstitialSlot = new JuTuiAdSlot.Builder()
                .setSlotId(posId)
                .setAdType(2)
                .build();
            // Every load and display event for this ad arrives through the listener passed here.
            interstitialAd = new JuTuiInterstitialAd(context, interstitialSlot,
                new JuTuiInterstitialListener() {
                    @Override
                    public void onNoAd(AdError adError) {
                        Log.e(getClass().getName(), "onAdLoadFailed code " + adError.getCode() + " msg " + adError.getMessage());
                        notifyATLoadFail(String.valueOf(adError.getCode()), adError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(IJuTuiBiddingAdData adData) {
                        // Stored before branching so that later win and loss notices reach this
                        // load's data.
                        interstitialData = adData;
                        Log.i(getClass().getName(), "onAdLoaded");

                        if (isBidding) {
                            //竞价广告
                            long price = adData.getEcpm();
                            // The bid price is the ad's eCPM as a long, declared in RMB cents from
                            // getNoticePriceCurrency, and each bid gets a fresh random UUID as its
                            // ID.
                            ATAdConst.CURRENCY currency = getNoticePriceCurrency();
                            String bidId = UUID.randomUUID().toString();
                            if (biddingListener != null) {
                                // The adapter itself is passed as the bid's ad object, and null is
                                // passed as the cached ad.
                                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, bidId, JTCustomInterstitialAdapter.this, currency), null);
                            }
                        } else {
                            //等待adapter填充
                            if (mLoadListener != null) {
                                // Outside bidding, success is reported as a cache load with no ad
                                // object, and display goes through this adapter's show.
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.e(getClass().getName(), "onAdDismissed");
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClose();
                        }
                    }

                    @Override
                    public void onAdPresent() {
                        Log.i(getClass().getName(), "onAdPresent");
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdShow();
                        }

                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(getClass().getName(), "onAdClicked");
                        if (mImpressListener != null) {
                            mImpressListener.onInterstitialAdClicked();
                        }
                    }

                    @Override
                    public void onShowError(AdError adError) {
                        Log.e(getClass().getName(), "onShowError code "+adError.getCode()+"; msg "+adError.getMessage());
                        if (mImpressListener != null) {
                            // A failed show is reported to the framework as a close, not as a
                            // separate error event.
                            mImpressListener.onInterstitialAdClose();
                        }
                    }
                });
            interstitialAd.loadAd();
        }
    }

    @Override
    public void destory() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        if (interstitialAd != null) {
            // Returns true only when an ad exists and the SDK reports it valid, so it is false
            // before any request.
            return interstitialAd.isValid();
        }
        return false;
    }

    @Override
    public String getNetworkPlacementId() {
        return posId;
    }

    @Override
    public String getNetworkSDKVersion() {
       // Reports "unknown" until a request has stored a context.
       String version = "unknown";
        if (context != null) {
            version = JuTuiAdSdk.getVersionName();
        }
        return version;
    }

    @Override
    public String getNetworkName() {
        return "JuTui";
    }

    @Override
    public void notifyBidWin(double winnerPrice, double secondPrice, Map<String, Object> map) {
        Log.i(getClass().getName(), "notifyBidWin " + winnerPrice + ";" + secondPrice + ";" + map);
        // Reports the second price truncated to a whole number, so 150.8 becomes 150. Nothing is
        // sent if no ad has loaded.
        if (interstitialData != null) {
            interstitialData.notifyWin((long) secondPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double winnerPrice, Map<String, Object> map) {
        Log.i(getClass().getName(), "notifyBidLoss " + lossCode + ";" + winnerPrice + ";" + map);

        if (interstitialData != null) {
            // Every loss is reported with the price-filter reason and an empty extra string, with
            // the winner's price narrowed to float.
            interstitialData.notifyLoss((float) winnerPrice, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
        }
    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {
        Log.i(getClass().getName(), "notifyBidDisplay " + isWinner + ";" + displayPrice + ";" + displayPrice);
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Bid prices and the currency in bid results are declared in RMB cents.
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
