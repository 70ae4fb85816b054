/*
 * Loads HX native ads for the mediation framework and hands each result back as a framework native
 * ad. loadCustomNetworkAd reads the ids and size from the extras and stops early if either id is
 * empty. It then initializes the SDK through the HXATInitManager singleton, and only on success
 * does loadAd build the request. When the load succeeds, the first response is wrapped as a
 * self-rendered HXATNativeAd or as an HXATNativeExpressAd, depending on is_unified. That ad goes
 * either to the bidding listener, with its eCPM as the bid, or to the load listener.
 * startBiddingRequest must run its setup before the load, so that the bidding flag and the
 * wrapping listener are in place when the load callback fires.
 */
package com.welbetia.sdk.custom.taku;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.api.natives.HXNativeAd;
import com.welbetia.sdk.api.natives.HXNativeAdListener;
import com.welbetia.sdk.api.natives.HXNativeAdRequest;
import com.welbetia.sdk.api.natives.HXNativeAdResponse;

import java.util.List;
import java.util.Map;

public class HXATNativeAdapter extends CustomNativeAdapter {

    private final static String TAG = "---" + HXATNativeAdapter.class.getSimpleName();
    /**
     * Checked here only for emptiness; the SDK initialization reads the service extras itself.
     */
    private String mAppId;
    private String mUnitId;
    private int mAdWidth;
    private int mAdHeight;
    private HXNativeAd mNativeAd;
    /**
     * True selects HXATNativeAd built from the first response; false selects the SDK-rendered
     * express view.
     */
    private boolean is_unified;

    /**
     * Only startBiddingRequest sets this, and nothing in this class clears it, so every later load
     * result on this instance goes to the bidding listener.
     */
    private boolean isC2SBidding = false;

    /**
     * Ids come from the server extras and the pixel size from the local extras, with 0 when a size
     * key is absent.
     */
    private void initRequestParams(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        mAppId = ATInitMediation.getStringFromMap(serviceExtras, "app_id");
        mUnitId = ATInitMediation.getStringFromMap(serviceExtras, "slot_id");
        is_unified = ATInitMediation.getBooleanFromMap(serviceExtras, "is_unified");
        try {
            mAdWidth = ATInitMediation.getIntFromMap(localExtras, "key_width", 0);
            mAdHeight = ATInitMediation.getIntFromMap(localExtras, "key_height", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNetworkName() {
        return HXSdk.getSDKName();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        initRequestParams(context, serviceExtras, localExtras);
        // An empty app id or slot id is reported as a load failure without initializing the SDK.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
            notifyATLoadFail("", "HX appid or unitId is empty.");
            return;
        }
        HXATInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }

            @Override
            public void onSuccess() {
                // Loading waits for SDK initialization; an init failure is passed on as a load
                // failure with an empty code.
                loadAd(context);
            }
        });
    }

    @Override
    public void destory() {
        Log.d(TAG, "destroy");
        // Null before any load attempt, so destroy before loading does nothing.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        Log.d(TAG, "startBiddingRequest");
        // Set before loadCustomNetworkAd so that onAdLoadSuccess takes the bidding branch.
        isC2SBidding = true;

        // The wrapper first reports win or loss to the HX ad at the framework's price, then
        // forwards the result. If no ad exists yet, only the forwarding happens.
        setBiddingListener(new ATBiddingListener() {
            @Override
            public void onC2SBidResult(ATBiddingResult result) {
                if (result != null && mNativeAd != null) {
                    if (result.isSuccessWithUseType()) {
                        mNativeAd.win(result.getPrice());
                    } else {
                        mNativeAd.loss(result.getPrice(), HXATBidingUtil.getBidingLossCode(result));
                    }
                }

                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(result);
                }
            }


            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
                if (result != null && mNativeAd != null) {
                    if (result.isSuccessWithUseType()) {
                        mNativeAd.win(result.getPrice());
                    } else {
                        mNativeAd.loss(result.getPrice(), HXATBidingUtil.getBidingLossCode(result));
                    }
                }

                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(result, baseAd);
                }
            }
        });

        // Bidding uses the normal load path; the bid reaches the framework asynchronously from
        // onAdLoadSuccess.
        loadCustomNetworkAd(context, serverExtras, localExtras);

        return true;
    }

    @Override
    public String getNetworkPlacementId() {
        return mUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return HXSdk.getSDKVersion();
    }

    @Override
    public ATInitMediation getMediationInitManager() {
        return HXATInitManager.getInstance();
    }

    private void loadAd(final Context context) {

        try {
            // setSlotId is cast back to HXNativeAdRequest.Builder so the size setters can be
            // chained.
            HXNativeAdRequest request = ((HXNativeAdRequest.Builder) new HXNativeAdRequest.Builder()
                    .setSlotId(mUnitId))
                    .setWidthInPx(mAdWidth)
                    .setHeightInPx(mAdHeight)
                    .build();

            // Assigned before loadAd so that the listener and the bid wrapper can reach the ad
            // through mNativeAd.
            mNativeAd = new HXNativeAd(context, request, new HXNativeAdListener() {
                @Override
                public void onAdLoadSuccess(List<HXNativeAdResponse> nativeAdResponse) {
                    Log.d(TAG, "onAdLoadSuccess, isC2SBidding: " + isC2SBidding);
                    // A null or empty list counts as a failure even though the SDK reported
                    // success.
                    if (nativeAdResponse == null || nativeAdResponse.isEmpty()) {
                        notifyATLoadFail("", "Ad list is empty");
                    } else {
                        CustomNativeAd ad;
                        if(is_unified) {
                            ad = new HXATNativeAd(context, mNativeAd, nativeAdResponse.get(0));
                        }else{
                            ad = new HXATNativeExpressAd(context, mNativeAd);
                        }
                        if (isC2SBidding && mBiddingListener != null) {
                            // The bid is the SDK eCPM in RMB cents, so 150.0 is sent as a 150-cent
                            // bid. The token is the current time in milliseconds.
                            double bidPrice = mNativeAd.getECPM();
                            Log.d(TAG, "bidding price: " + bidPrice);

                            HXATBiddingNotice biddingNotice = new HXATBiddingNotice(ad);
                            mBiddingListener.onC2SBiddingResultWithCache(
                                    ATBiddingResult.success(bidPrice, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT),
                                    ad);
                        } else if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(ad);
                        }
                    }
                }

                @Override
                public void onAdLoadError(AdError error) {
                    Log.e(TAG, "onAdLoadError: " + error.getCode() + " - " + error.getMsg());
                    notifyATLoadFail("" + error.getCode(), error.getMsg());
                }
            });

            mNativeAd.loadAd();
        } catch (Throwable t) {
            notifyATLoadFail("", t.getMessage());
        }
    }
}
