/*
 * Bridges a mediation framework's custom rewarded-video slot to the ad network's reward video SDK.
 * requestAd is reached from both the bidding and the plain load entry points. It reads slot_id,
 * app_id and token, initialises the SDK through JTCustomInit and loads an ad whose listener
 * reports either a bid result or a cached load. Once the ad is shown, the listener maps present,
 * click, completion, reward, skip, dismiss and show-error events onto the framework's impression
 * listener, and two flags keep play start and close to one report each. Bid win and loss notices
 * go to the loaded data in rewardAdData.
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
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.jutui.ads.core.JuTuiAdSdk;
import com.jutui.ads.core.JuTuiAdSlot;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.reward.JuTuiRewardVideoAd;
import com.jutui.ads.core.reward.JuTuiRewardVideoAdListener;

import java.util.Map;
import java.util.UUID;

public class JTCustomRewardAdapter extends CustomRewardVideoAdapter implements ATBiddingNotice {
    private String posId = "";
    private String appId = "";
    private String token = "";

    /**
     * Replaced on every valid request, so show, isAdReady and destory use the latest ad.
     */
    private JuTuiRewardVideoAd rewardAd;
    private Context context;
    /**
     * Set on a successful load. Win and loss notices go to it, and they are dropped while it is
     * null.
     */
    private IJuTuiBiddingAdData rewardAdData;
    /**
     * Lets skip and dismiss together produce at most one close report. Neither flag is reset
     * within this class, so each holds for the life of the adapter instance.
     */
    private boolean isReportClose;
    /**
     * Keeps the play-start report to one, even if present arrives more than once.
     */
    private boolean isReportPlayStart;

    @Override
    public void show(Activity activity) {
        Log.i(getClass().getName(), "show " + activity);
        if (rewardAd != null) {
            rewardAd.show(activity);
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener bidListener) {
        requestAd(context, serverExtras, localExtras, true, bidListener);
        // Returns true at once; the bid outcome is delivered later through bidListener.
        return true;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        requestAd(context, serverExtras, localExtras, false, null);
    }

    private void requestAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final boolean isBidding, final ATBiddingListener biddingListener) {
        // A null context fails immediately, before any extras are read or the SDK is initialised.
        if (context == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("Context is null", "Context is null");
            }
            return;
        }
        // Only the application context is stored.
        this.context = context.getApplicationContext();
        posId = (String) serverExtras.get("slot_id");
        appId = (String) serverExtras.get("app_id");
        token = (String) serverExtras.get("token");

        Log.e(getClass().getName(), "appId " + appId + "; posId " + posId);

        // Any missing or empty value among the three extras fails the load before the SDK is
        // initialised.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || TextUtils.isEmpty(token)) {
            notifyATLoadFail("", "Init failed because less params");
        } else {
            JTCustomInit.getInstance(this.context).initSDK(appId, token);
            // ad type 18: reward video
            JuTuiAdSlot rewardSlot = new JuTuiAdSlot.Builder()
                    .setSlotId(posId)
                    .setAdType(18)
                    .build();
            // The listener below receives every load and playback event for this ad.
            rewardAd = new JuTuiRewardVideoAd(context, rewardSlot, new JuTuiRewardVideoAdListener(){
                @Override
                public void onNoAd(AdError adError) {
                    Log.e(getClass().getName(), "onAdLoadFailed code " + adError.getCode() + " msg " + adError.getMessage());
                    notifyATLoadFail(String.valueOf(adError.getCode()), adError.getMessage());
                }

                @Override
                public void onAdLoaded(IJuTuiBiddingAdData adData) {
                    // Stored first so that the eCPM read below and the later bid notices use this
                    // load's data.
                    rewardAdData = adData;
                    Log.i(getClass().getName(), "onAdLoaded");

                    if (isBidding) {
                        //竞价广告
                        long price = rewardAdData.getEcpm();
                        // The bid price is the eCPM as a long, in RMB cents from
                        // getNoticePriceCurrency, and the bid ID is a fresh random UUID.
                        ATAdConst.CURRENCY currency = getNoticePriceCurrency();
                        String bidId = UUID.randomUUID().toString();
                        if (biddingListener != null) {
                            // The adapter itself is the bid's ad object, and no separate cached ad
                            // is passed.
                            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, bidId, JTCustomRewardAdapter.this, currency), null);
                        }
                    } else {
                        //等待adapter填充
                        if (mLoadListener != null) {
                            // Outside bidding, a cache load with no ad object is reported.
                            mLoadListener.onAdCacheLoaded();
                        }
                    }
                }

                @Override
                public void onVideoCached() {
                    // Caching is only logged; readiness is judged through isAdReady.
                    Log.i(getClass().getName(), "onVideoCached");
                }

                @Override
                public void onVideoAdComplete() {
                    Log.i(getClass().getName(), "onVideoAdComplete");
                    if (mImpressionListener != null) {
                        // The end of playback is reported separately from the reward.
                        mImpressionListener.onRewardedVideoAdPlayEnd();
                    }
                }

                // Unlike close and play start, the reward report has no once-only flag.
                public void onVideoRewarded() {
                    Log.i(getClass().getName(), "onVideoRewarded");

                    if (mImpressionListener != null ) {
                        mImpressionListener.onReward();
                    }
                }

                @Override
                public void onVideoSkipped() {
                    Log.i(getClass().getName(), "onVideoSkipped");

                    // A skip counts as a close, and setting the flag stops a later dismiss from
                    // reporting a second close.
                    if (mImpressionListener != null && !isReportClose) {
                        isReportClose = true;
                        mImpressionListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdDismissed() {
                    Log.i(getClass().getName(), "onAdDismissed");

                    // A dismiss that follows a skip reports nothing, because isReportClose is
                    // already set.
                    if (mImpressionListener != null && !isReportClose) {
                        isReportClose = true;
                        mImpressionListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdPresent() {
                    Log.i(getClass().getName(), "onAdPresent");
                    if (mImpressionListener != null && !isReportPlayStart) {
                        isReportPlayStart = true;
                        mImpressionListener.onRewardedVideoAdPlayStart();
                    }

                }

                @Override
                public void onAdClicked() {
                    Log.i(getClass().getName(), "onAdClicked");
                    if (mImpressionListener != null ) {
                        mImpressionListener.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onShowError(AdError adError) {
                    Log.e(getClass().getName(), "onShowError code "+adError.getCode()+"; msg "+adError.getMessage());
                    if (mImpressionListener != null) {
                        // The error code is passed as a string, and a show error is reported as a
                        // play failure rather than as a close.
                        mImpressionListener.onRewardedVideoAdPlayFailed(""+adError.getCode(), adError.getMessage());
                    }
                }
            });
            rewardAd.loadAd();
        }
    }

    @Override
    public void destory() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isAdReady() {
        if (rewardAd != null) {
            // Returns false before any request, or when the SDK reports the ad as no longer valid.
            return rewardAd.isValid();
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
        if (rewardAdData != null) {
            // Sends the second price truncated to a long, so 88.6 becomes 88.
            rewardAdData.notifyWin((long) secondPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double winnerPrice, Map<String, Object> map) {
        Log.i(getClass().getName(), "notifyBidLoss " + lossCode + ";" + winnerPrice + ";" + map);

        if (rewardAdData != null) {
            // Every loss uses the price-filter reason and an empty extra string, with the winner's
            // price narrowed to float.
            rewardAdData.notifyLoss((float) winnerPrice, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
        }
    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {
        Log.i(getClass().getName(), "notifyBidDisplay " + isWinner + ";" + displayPrice + ";" + displayPrice);
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Bid prices are declared in RMB cents.
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
