/*
 * Connects a feed-ad SDK to AnyThink's custom native adapter, serving either a plain load or a
 * client-side bid. loadCustomNetworkAd reads flags, ids and size from the extras and initializes
 * the SDK through YTSDKManager. On success, startAdLoad builds request params on a pool thread and
 * branches on the unit type to loadExpressAd or loadNativeAd. Each outcome goes to
 * mBiddingListener when startBiddingRequest set isBidding, otherwise to mLoadListener, and each
 * reported failure passes through callLoadError. The fields carry state between these steps, and
 * destory releases whichever wrapped ad was built.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.adapter.taku.common.YTSDKManager;
import com.seldenix.ssp.adapter.taku.utils.YTThreadUtils;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * class note: 信息流
 */
public class YTCustomerFeedAdapter extends CustomNativeAdapter {

    private static final String TAG = "YtCustomerFeed";
    private String appId = "";
    private String slotId = "";
    private String slotType = "";
    /**
     * Holds a dp width as a decimal string; it stays empty when no extras supply one, which makes
     * the express branch fail with "width is empty".
     */
    private String width = "";
    private String height = "";
    // 竞价结果判断
    private boolean isBidding = false;
    /**
     * Only one of nativeAd and expressAd is assigned per load, chosen by slotType; destory
     * releases whichever is set.
     */
    private YTFeedNativeAd nativeAd;
    private YTFeedExpressAd expressAd;
    /**
     * Filled only on the express path from the SDK ad info, and returned by getNetworkInfoMap in
     * place of the base map.
     */
    private Map<String, Object> extInfoMap;
    private SAAllianceAd saAllianceAd;
    /**
     * Rebuilt for every load around the current saAllianceAd and handed to the bidding result on a
     * successful bid.
     */
    private YtCustomerBiddingNotice ytCustomerBiddingNotice;

    // 是否支持摇一摇
    private boolean isEnableShake = true;
    // 是否静音
    private boolean isMute = true;
    private int adWidth = 0;

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Must be set before loading, because every callback and callLoadError read it to choose
        // the bidding listener over the load listener.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        // Flags may be Boolean or "true"/"false" strings; defaults are shake on and muted.
        if (localExtras != null) {
            if (localExtras.containsKey("ENABLE_SHAKE")) {
                // String.valueOf turns a Boolean or string into text, and parseBoolean accepts
                // only "true" in any case, so Boolean.TRUE gives true while "yes" or a null value
                // gives false.
                isEnableShake = Boolean.parseBoolean(String.valueOf(localExtras.get("ENABLE_SHAKE")));
            }
            if (localExtras.containsKey("VIDEO_MUTE")) {
                isMute = Boolean.parseBoolean(String.valueOf(localExtras.get("VIDEO_MUTE")));
            }
        }
        // serverExtras is dereferenced without a null check; without app_id the load fails at once
        // with 393217.
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
            // 第一优先级: 从服务端获取 slot_id
            if (serverExtras.containsKey("slot_id")) {
                slotId = (String) serverExtras.get("slot_id");
            }
            // 第二优先级: 从服务端获取 unit_id
            if(slotId == null || slotId.isEmpty()){
                if (serverExtras.containsKey("unit_id")) {
                    slotId = (String) serverExtras.get("unit_id");
                }
            }
            if (slotId == null || slotId.isEmpty()) {
                callLoadError(393217, "广告位id为空，请检查聚合后台下发配置!");
                return;
            }
            // 初始化
            YTSDKManager.initYouTuiADN(context, appId, new YTSDKManager.YtAdInitCallBack() {
                @Override
                public void callBack(boolean success) {
                    if (!success) {
                        callLoadError(393218, "YT SDK init fail");
                        return;
                    }
                    try {
                        // The server value is read first so a local unit_type, when present,
                        // overrides it.
                        if (serverExtras.containsKey("unit_type")) {
                            slotType = serverExtras.get("unit_type").toString();
                        }
                        if (localExtras != null && localExtras.containsKey("unit_type")) {
                            slotType = localExtras.get("unit_type").toString();
                        }
                        if (serverExtras.containsKey("width")) {
                            width = serverExtras.get("width").toString();
                        }
                        // key_width is taken as pixels and converted to dp, while a plain width is
                        // used unchanged; for example key_width 1080 on a 3.0 density screen
                        // becomes "360".
                        if (localExtras != null && localExtras.containsKey("key_width")) {
                            width = localExtras.get("key_width").toString();
                            width = "" + pxToDp(context, Integer.parseInt(width));
                        } else {
                            if (localExtras != null && localExtras.containsKey("width")) {
                                width = localExtras.get("width").toString();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "loadAdParams error :" + e.getMessage());
                    }
                    startAdLoad(context);
                }
            });
        } else {
            callLoadError(393217, "应用id或广告位id为空，请检查聚合后台下发配置!");
        }
    }

    /**
     * class note: start ad load with thread
     */
    private void startAdLoad(final Context context) {
        // The request is built off the calling thread, reading the fields written in the init
        // callback.
        YTThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
                Log.i("YTAdapter", "----加载优推原生广告, slotId = " + slotId + ", 类型 = " + slotType + ", 宽度 = " + width + ", 摇一摇 = " + isEnableShake + ", 静音 = " + isMute + "----");
                saAllianceAdParams.setPosId(slotId);
                saAllianceAdParams.setEnableShake(isEnableShake);
                saAllianceAdParams.setMute(isMute);
                saAllianceAdParams.setVideoMuted(isMute);
                // Only an Activity is passed to the SDK; any other context yields a null argument.
                if (context instanceof Activity) {
                    saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
                } else {
                    saAllianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(null);
                }

                if (saAllianceAd == null) {
                    callLoadError(393218, "create SAAllianceAd fail");
                    return;
                }
                // Created before branching so both load paths attach the same notice to their bid
                // result.
                ytCustomerBiddingNotice = new YtCustomerBiddingNotice(saAllianceAd);
                // An empty or unrecognized unit type falls to the default branch and fails with
                // 393217.
                switch (slotType) {
                    // 模板类型 - express
                    case "express":
                        if (width.isEmpty()) {
                            callLoadError(393217, "width is empty");
                            return;
                        }
                        try {
                            // The same dp width sets both the image width and the express view
                            // width, with image height 0; a parse failure is logged and the load
                            // continues without these values.
                            saAllianceAdParams.setImageAcceptedWidth(Integer.parseInt(width));
                            saAllianceAdParams.setImageAcceptedHeight(0);
                            saAllianceAdParams.setExpressViewAcceptedWidth(Integer.parseInt(width));
                        } catch (Exception e) {
                            Log.e(TAG, "set params error");
                            e.printStackTrace();
                        }
                        loadExpressAd(context, saAllianceAdParams);
                        break;
                    // 原生类型 - native
                    case "native":
                        // The native path needs an Activity, unlike the express path, which also
                        // accepts a null one.
                        if (context instanceof Activity) {
                            loadNativeAd(context, saAllianceAdParams);
                        } else {
                            callLoadError(393217, "context is null or context not instanceof Activity");
                        }
                        break;
                    default:
                        callLoadError(393217, "未监测到原生广告类型标识，请检查聚合后台下发配置");
                        break;
                }
            }
        });
    }

    /**
     * class note: 加载模板类型广告
     */
    private void loadExpressAd(final Context context, SAAllianceAdParams saAllianceAdParams) {
        Log.e(TAG, "loadExpressAd");
        saAllianceAd.loadSAExpressFeedAd(saAllianceAdParams, null, new SAExpressFeedAdLoadListener() {
            @Override
            public void onExpressFeedAdLoad(List<SAExpressFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    callLoadError(393218, "load fail, ad list is null");
                } else {
                    // Only the first ad of the returned list is used.
                    SAExpressFeedAd expressFeedAd = list.get(0);
                    expressAd = new YTFeedExpressAd(context, expressFeedAd);
                    extInfoMap = YTSDKManager.getAdInfo(expressFeedAd.getAdInfo());
                    // Success is reported only after rendering finishes, not when the ad data
                    // arrives.
                    expressAd.setExpressAdListener(new YTFeedExpressAd.ExpressAdRenderListener() {

                        @Override
                        public void onRenderSuccess() {
                            Log.i("YTAdapter", "express render success");
                            // 竞价
                            if (isBidding) {
                                // The ECPM string is in fen; a missing or unparsable value keeps
                                // 0, which fails the bid with code 0 below.
                                double biddingPrice = 0.0; // 默认值为 0
                                try {
                                    // 尝试将字符串转换为数字
                                    biddingPrice = Double.parseDouble(expressFeedAd.getECPM()); // 优推渠道是以分为单位
                                } catch (Exception e) {
                                    // 转换失败，保持默认值 0
                                }
                                if (biddingPrice <= 0) {
                                    callLoadError(0, "bid ecpm error!");
                                    return;
                                }
                                ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                                String requestId = UUID.randomUUID().toString();
                                if (mBiddingListener != null) {
                                    // Dividing by 100 converts fen to yuan, so an ECPM of "150"
                                    // bids 1.5 RMB, and a random UUID serves as the request id.
                                    mBiddingListener.onC2SBiddingResultWithCache(
                                            ATBiddingResult.success(biddingPrice / 100f, requestId, ytCustomerBiddingNotice, currency),
                                            expressAd);
                                }
                            } else {
                                if (mLoadListener != null) {
                                    mLoadListener.onAdCacheLoaded(expressAd);
                                }
                            }
                        }

                        @Override
                        public void onRenderFail(int code, String msg) {
                            // Render failures keep the SDK's own code and message.
                            callLoadError(code, msg);
                        }
                    });
                }
            }

            @Override
            public void onResourceLoad() {

            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onAdError, error code = " + code + ", error msg = " + msg);
                callLoadError(code, msg);
            }
        });
    }

    /**
     * class note: 加载原生类型广告
     */
    private void loadNativeAd(final Context context, SAAllianceAdParams saAllianceAdParams) {
        saAllianceAd.loadSANativeFeedAd(saAllianceAdParams, new SANativeFeedAdLoadListener() {
            @Override
            public void onNativeFeedAdLoad(SAAllianceNativeFeedAdData nativeFeedAdData) {
                Log.i("YTAdapter", "onNativeFeedAdLoad");
                if (nativeFeedAdData == null) {
                    callLoadError(393218, "load fail, ad list is null");
                } else {
                    // Unlike the express path, the native ad is reported as soon as its data
                    // loads, with no render step.
                    nativeAd = new YTFeedNativeAd(context, nativeFeedAdData);
                    // 竞价
                    if (isBidding) {
                        // Same fen-based pricing as the express path: "250" becomes 2.5 yuan, and
                        // zero, negative or unparsable values fail the bid.
                        double biddingPrice = 0.0; // 默认值为 0
                        try {
                            // 尝试将字符串转换为数字
                            biddingPrice = Double.parseDouble(nativeFeedAdData.getECPM()); // 优推渠道是以分为单位
                        } catch (Exception e) {
                            // 转换失败，保持默认值 0
                        }
                        if (biddingPrice <= 0) {
                            callLoadError(0, "bid ecpm error!");
                            return;
                        }
                        ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                        String requestId = UUID.randomUUID().toString();
                        if (mBiddingListener != null) {
                            mBiddingListener.onC2SBiddingResultWithCache(
                                    ATBiddingResult.success(biddingPrice / 100f, requestId, ytCustomerBiddingNotice, currency),
                                    nativeAd);
                        }
                    } else {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded(nativeAd);
                        }
                    }
                }

            }

            @Override
            public void onResourceLoad() {

            }

            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onAdError, error code = " + code + ", error msg = " + msg);
                callLoadError(code, msg);
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEurope) {
        // Consent flags are not passed to the SDK; the method only returns false.
        return false;
    }

    @Override
    public void destory() {
        // Release runs on the UI thread and nulls each field, so a repeated call finds nothing
        // left to destroy.
        YTThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                if (expressAd != null) {
                    expressAd.destroy();
                    expressAd = null;
                }
            }
        });
    }

    @Override
    public String getNetworkName() {
        return YTSDKManager.getYouTuiName();
    }

    @Override
    public String getNetworkPlacementId() {
        // Returns the resolved slot or unit id, or an empty string before any load has read the
        // server extras.
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YTSDKManager.getYouTuiSdkVersion();
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Native loads never set extInfoMap, so they fall back to the base class map.
        if (extInfoMap != null) {
            return extInfoMap;
        } else {
            return super.getNetworkInfoMap();
        }
    }

    /**
     * class note: loadAd 加载失败
     */
    private void callLoadError(int errorCode, String errorMsg) {
        // In bidding mode the error code is dropped and only the message reaches the fail result,
        // with no cached ad attached.
        if (isBidding) {
            if (mBiddingListener != null) {
                mBiddingListener.onC2SBiddingResultWithCache(
                        ATBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(errorCode), errorMsg);
            }
        }
    }

    /**
     * class note: px2dp
     */
    private int pxToDp(Context context, int px) {
        // Divides by display density and rounds to the nearest integer; 1000 px at density 2.75
        // gives 363.6, rounded to 364 dp.
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(px / scale);
    }
}
