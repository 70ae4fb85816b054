/*
 * Bridges a mediation framework's custom native slot to the ad network's native SDK. Both entry
 * points feed requestAd, which checks the server extras, initialises the SDK through JTCustomInit
 * and loads native ads. The first ad returned is wrapped in a JTNativeUnifiedAd and handed to the
 * framework either as a bid result or as a cached load. Here the framework receives the wrapped ad
 * object, not the adapter.
 */
package com.jt.topon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.nativead.JuTuiNativeAd;
import com.jutui.ads.core.nativead.JuTuiNativeAdData;
import com.jutui.ads.core.nativead.JuTuiNativeAdLoadListener;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JTCustomNativeAdapter extends CustomNativeAdapter {
    private static final String TAG = "JTCustomNativeAdapter";

    private String appId = "";
    private String token = "";
    private String posId = "";

    /**
     * Replaced on every request and kept so that destory can release it.
     */
    private JuTuiNativeAd nativeAd;
    private Context context;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        requestAd(context, serverExtras, localExtras, true, bidListener);
        // Returns true at once; the bid result follows from the load callback.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        requestAd(context, serverExtras, localExtras, false, null);
    }

    private void requestAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final boolean isBidding, final ATBiddingListener biddingListener) {
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("Context is null", "Context is null");
            }
            return;
        }
        this.context = context.getApplicationContext();
        appId = (String) serverExtras.get("app_id");
        token = (String) serverExtras.get("token");
        posId = (String) serverExtras.get("slot_id");
        // app_id and token must be non-empty, while slot_id is rejected only when it is an empty
        // string.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(token) || (posId != null && posId.isEmpty())) {
            notifyATLoadFail("", "Init failed because less params");
            return;
        }

        // The SDK is initialised on every request that passes the checks, before the slot is
        // built.
        JTCustomInit.getInstance(this.context).initSDK(appId, token);

        // ad type 1: native
        JuTuiAdSlot nativeSlot = new JuTuiAdSlot.Builder()
                .setSlotId(posId)
                .setAdType(1)
                .build();

        Log.e(TAG, "appId " + appId + "; posId " + posId);

        nativeAd = new JuTuiNativeAd(this.context, nativeSlot, new JuTuiNativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(List<JuTuiNativeAdData> ads) {
                // Only the first ad is used. A null or empty list fails the load.
                if (ads != null && ads.size() != 0) {
                    Log.e(TAG, "onAdLoadSuccess");
                    JuTuiNativeAdData adData = ads.get(0);

                    // A single wrapper is created and used for both the bid and the cache, so the
                    // framework receives the same object either way.
                    JTNativeUnifiedAd unifiedAd = new JTNativeUnifiedAd(adData);
                    if (isBidding) {
                        //竞价广告
                        long price = adData.getEcpm();
                        // The price is the eCPM as a long in RMB cents, and each bid gets a new
                        // random UUID as its ID.
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB_CENT;
                        String bidId = UUID.randomUUID().toString();
                        if (biddingListener != null) {
                            // The wrapped ad serves as both the bid's ad object and the cached ad.
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, bidId, unifiedAd, currency), unifiedAd);
                        }
                    } else {
                        //等待adapter填充
                        if (mLoadListener != null) {
                            // Non-bidding loads pass the wrapped ad straight to the load listener.
                            mLoadListener.onAdCacheLoaded(unifiedAd);
                        }
                    }
                } else {
                    notifyATLoadFail("", "No ad");
                }
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                Log.e(TAG, "onAdLoadFailed code " + adError.getCode() + " msg " + adError.getMessage());
                // The SDK's numeric error code is passed on as a string, together with its
                // message.
                notifyATLoadFail(String.valueOf(adError.getCode()), adError.getMessage());

            }
        });
        nativeAd.loadAd();
    }
    @Override
    public void destory() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return posId;
    }

    @Override
    public String getNetworkSDKVersion() {
        // Asks the SDK for its version even before any request has run.
        return JuTuiAdSdk.getVersionName();
    }

    @Override
    public String getNetworkName() {
        return "JuTui";
    }
}
