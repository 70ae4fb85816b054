/*
 * Loads, bids on and shows HX rewarded videos for the mediation framework, and is itself both the
 * SDK load listener and the interaction listener. loadCustomNetworkAd reads the ids, fails early
 * if either is empty, and initializes the SDK through HXATInitManager. On success,
 * loadRewardVideoAD builds a request with a mute flag and starts the load. onAdLoadSuccess then
 * reports either a bid with the ad's eCPM or a plain cache load, depending on whether
 * startBiddingRequest set the bidding flag first. show attaches this adapter for playback events,
 * which are relayed to the impression listener, including the reward.
 */
package com.welbetia.sdk.custom.taku;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.api.rewardvideo.HXRewardVideoAd;
import com.welbetia.sdk.api.rewardvideo.HXRewardVideoAdInteractionListener;
import com.welbetia.sdk.api.rewardvideo.HXRewardVideoAdListener;
import com.welbetia.sdk.api.rewardvideo.HXRewardVideoAdRequest;

import java.util.HashMap;
import java.util.Map;

public class HXATRewardVideoAdapter extends CustomRewardVideoAdapter implements HXRewardVideoAdListener, HXRewardVideoAdInteractionListener {

    private static final String TAG = HXATRewardVideoAdapter.class.getSimpleName();
    public HXRewardVideoAd mRewardVideoAD;
    public String mAppId;
    public String mUnitId;
    public String mPayload;
    /**
     * Read from the extras with default 0; the mute setting actually used for the request is
     * parsed again in loadRewardVideoAD.
     */
    private int mVideoMuted = 0;
    private int mUnitType = 1;

    /**
     * Null until the first reward, then an empty map; getNetworkInfoMap returns it as is.
     */
    private Map<String, Object> extraMap;


    private boolean isC2SBidding = false;

    private void initRequestParams(Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        mAppId = ATInitMediation.getStringFromMap(serviceExtras, "app_id");
        mUnitId = ATInitMediation.getStringFromMap(serviceExtras, "slot_id");
        mPayload = ATInitMediation.getStringFromMap(serviceExtras, "payload");
        mVideoMuted = ATInitMediation.getIntFromMap(serviceExtras, "video_muted", 0);
        //App ID (app_id)&Unit ID (slot_id)&Payload(payload)&Unit Type(unit_type)&Video Muted Or Not(video_muted)
        mUnitType = ATInitMediation.getIntFromMap(serviceExtras, "unit_type", 1);
    }

    @Override
    public String getNetworkName() {
        return HXSdk.getSDKName();
    }

    @Override
    public void loadCustomNetworkAd(Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        initRequestParams(serverExtras, localExtras);
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
            notifyATLoadFail("", "HX appId or unitId is empty.");
            return;
        }

        // Only SDK initialization uses the application context; the ad itself is built with the
        // context the caller passed in.
        final Context ctx = context.getApplicationContext();
        HXATInitManager.getInstance().initSDK(ctx, serverExtras, new MediationInitCallback() {
            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }

            @Override
            public void onSuccess() {
                // The server extras are passed along so that the mute flag can be read from them
                // at load time.
                startLoadAd(context, serverExtras);
            }
        });
    }

    private void startLoadAd(Context context, Map<String, Object> serverExtras) {
        loadRewardVideoAD(context, serverExtras);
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

    @Override
    public boolean isAdReady() {
        // False before a load has created the ad and after destory has dropped it.
        if (null != mRewardVideoAD) {
            return mRewardVideoAD.isReady();
        }
        return false;
    }

    @Override
    public void show(final Activity activity) {
        if (mRewardVideoAD != null) {
            try {
                // The interaction listener is attached only at show time, so playback callbacks
                // start with this call.
                mRewardVideoAD.setInteractionListener(this);
                mRewardVideoAD.showAd(activity);
            } catch (Throwable e) {
                e.printStackTrace();
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed("", e.getMessage());
                }
            }
        } else {
            Log.e(TAG, "show failed: rewardVideoAd is null");
        }
    }

    @Override
    public void destory() {
        if (null != mRewardVideoAD) {
            // Only the reference is dropped; no SDK call is made here.
            mRewardVideoAD = null;
        }
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return extraMap;
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // Set before the load so that onAdLoadSuccess sends a bid instead of a cache-loaded
        // notice.
        isC2SBidding = true;

        // The wrapper reports win or loss to the HX ad at the framework's price when an ad exists,
        // then always forwards the result to the caller's listener.
        setBiddingListener(new ATBiddingListener() {
            @Override
            public void onC2SBidResult(ATBiddingResult result) {
                if (result != null && mRewardVideoAD != null) {
                    if (result.isSuccessWithUseType()) {
                        mRewardVideoAD.win(result.getPrice());
                    } else {
                        mRewardVideoAD.loss(result.getPrice(), HXATBidingUtil.getBidingLossCode(result));
                    }
                }

                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(result);
                }
            }


            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
                if (result != null && mRewardVideoAD != null) {
                    if (result.isSuccessWithUseType()) {
                        mRewardVideoAD.win(result.getPrice());
                    } else {
                        mRewardVideoAD.loss(result.getPrice(), HXATBidingUtil.getBidingLossCode(result));
                    }
                }

                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(result, baseAd);
                }
            }
        });

        // Bidding reuses the normal load path, and the method returns at once; the bid arrives
        // later through onAdLoadSuccess.
        loadCustomNetworkAd(context, serverExtras, localExtras);

        return true;
    }

    /**
     * The mute value is parsed from its string form. "0" gives unmuted, while an absent key or
     * "abc" gives muted. A value of 1.0 becomes "1.0", which parseInt rejects, so it too gives
     * muted.
     */
    private void loadRewardVideoAD(Context context, Map<String, Object> serverExtra) {

        // 1 means muted; missing or malformed values default to muted
        int videoMuted = 1;

        if (serverExtra != null) {
            try {
                if (serverExtra.containsKey("video_muted")) {
                    videoMuted = Integer.parseInt(String.valueOf(serverExtra.get("video_muted")));
                }
            } catch (NumberFormatException e) {
                videoMuted = 1;
            }
        }

        HXRewardVideoAdRequest request = ((HXRewardVideoAdRequest.Builder) new HXRewardVideoAdRequest.Builder()
                .setSlotId(mUnitId))
                .setMute(videoMuted == 1)
                .build();
        // This adapter is the load listener, so the outcome arrives in onAdLoadSuccess or
        // onAdLoadError.
        mRewardVideoAD = new HXRewardVideoAd(context, request, this);
        mRewardVideoAD.loadAd();
    }

    @Override
    public void onAdLoadError(AdError error) {
        notifyATLoadFail("" + error.getCode(), error.getMsg());
    }

    @Override
    public void onAdLoadSuccess(HXRewardVideoAd ad) {
        if (isC2SBidding) {
            if (mBiddingListener != null && mRewardVideoAD != null) {
                // The int cast truncates the eCPM, so 123.9 becomes a bid of 123 RMB cents.
                double price = (int) mRewardVideoAD.getECPM();
                HXATBiddingNotice biddingNotice = new HXATBiddingNotice(mRewardVideoAD);

                // No BaseAd is passed with the cached result; the bidding notice carries the video
                // ad instead.
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
            }
        } else {
            if (mLoadListener != null) {
                // Outside bidding, the load is reported as a cache load with no ad object.
                mLoadListener.onAdCacheLoaded();
            }
        }
    }

    @Override
    public void onAdClick() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayClicked();
        }
    }

    @Override
    public void onAdShow() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayStart();
        }
    }

    @Override
    public void onAdShowError(AdError adError) {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayFailed("" + adError.getCode(), adError.getMsg());
        }
    }

    @Override
    public void onAdClose() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    @Override
    public void onVideoAdPlayStart() {

    }

    @Override
    public void onVideoAdPlayEnd() {
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayEnd();
        }
    }

    @Override
    public void onVideoAdPlayError(AdError error) {
        // A null error is logged and reported with an empty code and the message "unknown".
        if (error != null) {
            Log.e(TAG, "onVideoAdPlayError: " + error.getMsg());
        } else {
            Log.e(TAG, "onVideoAdPlayError: unknown");
        }
        if (mImpressionListener != null) {
            mImpressionListener.onRewardedVideoAdPlayFailed(error != null ? "" + error.getCode() : "",
                    error != null ? error.getMsg() : "unknown");
        }
    }

    @Override
    public void onUserRewarded() {
        // The info map is created empty before onReward, so getNetworkInfoMap returns a non-null
        // map once a reward has occurred.
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        if (mImpressionListener != null) {
            mImpressionListener.onReward();
        }
    }
}
