// Stand-in for com.cssky.adadapter.AdManager (the cssky ad aggregator over Taku; an ad service, not
// served and not rebuilt here). It has no ad network behind it: each show plays a placeholder ad
// through the listener in the order a real one goes (load, show, reward and video complete, close),
// one step a second on the main thread, the first after a second of loading; splash, banner and feed ads put a clickable "AD" view in
// the container. Without a placement id the listener gets a load error instead.
package com.cssky.adadapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cssky.adadapter.config.AdConfig;
import com.cssky.adadapter.config.AdPlatformType;
import com.cssky.adadapter.config.PlacementID;
import com.cssky.adadapter.listener.AdSdkInitCallback;
import com.cssky.adadapter.listener.BannerAdListener;
import com.cssky.adadapter.listener.FeedAdListener;
import com.cssky.adadapter.listener.InterstitialAdListener;
import com.cssky.adadapter.listener.RewardAdListener;
import com.cssky.adadapter.listener.SplashAdListener;
import com.cssky.adadapter.model.AdEcpmInfo;

import java.util.UUID;

public final class AdManager {
    public static final int ERROR_NO_PLACEMENT = 4001;
    public static final long STEP_MS = 1000;

    private static PlacementID placement;

    private AdManager() {
    }

    public static void init(Application app, AdPlatformType type, AdConfig config, AdSdkInitCallback callback) {
        placement = config.getPlacement();
        boolean ready = !placement.getAppID().isEmpty();
        play(() -> {
            if (ready) {
                callback.onSuccess();
            } else {
                callback.onFailed(ERROR_NO_PLACEMENT, "app id is empty");
            }
        });
    }

    /** Preloading: the placeholder ads need nothing fetched. */
    public static void loadRewardAd(Activity activity) {
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showRewardAd(Activity activity, RewardAdListener listener) {
        String id = placement == null ? "" : placement.getRewardPlacementID();
        if (id.isEmpty()) {
            play(() -> listener.onAdLoadError(ERROR_NO_PLACEMENT, "reward placement id is empty"));
            return;
        }
        AdEcpmInfo info = info(id, 1);
        String transId = UUID.randomUUID().toString();
        play(() -> listener.onAdShow(info, transId),
                () -> {
                    listener.onReward(info, transId, true, 0, null);
                    listener.onVideoComplete(info, transId);
                },
                () -> listener.onAdClose(info, transId));
    }

    /** An interstitial has no error callback: without a placement id nothing is shown. */
    public static void showInterstitialAd(Activity activity, InterstitialAdListener listener) {
        String id = placement == null ? "" : placement.getFullscreenPlacementID();
        if (id.isEmpty()) {
            return;
        }
        AdEcpmInfo info = info(id, 3);
        String transId = UUID.randomUUID().toString();
        play(() -> listener.onAdShow(info, transId),
                () -> listener.onVideoComplete(info, transId),
                () -> listener.onAdClose(info, transId));
    }

    /** closeType 0: the splash ran its time. */
    public static void showSplashAd(Activity activity, ViewGroup container, int height, SplashAdListener listener) {
        String id = placement == null ? "" : placement.getSplashPlacementID();
        if (id.isEmpty()) {
            play(() -> listener.onLoadFail("splash placement id is empty"));
            return;
        }
        AdEcpmInfo info = info(id, 4);
        View[] view = new View[1];
        play(() -> {
                    listener.onLoadSuccess(info);
                    view[0] = adView(activity, container, () -> listener.onAdClick(info));
                    listener.onShowSuccess(info);
                },
                () -> {
                },
                () -> {
                    container.removeView(view[0]);
                    listener.onAdClose(0, info);
                });
    }

    public static void showBannerAd(Activity activity, ViewGroup container, BannerAdListener listener) {
        String id = placement == null ? "" : placement.getBannerPlacementID();
        if (id.isEmpty()) {
            play(() -> listener.onAdLoadError(ERROR_NO_PLACEMENT, "banner placement id is empty"));
            return;
        }
        AdEcpmInfo info = info(id, 2);
        play(() -> {
            adView(activity, container, () -> listener.onAdClick(info));
            listener.onAdShow(info);
        });
    }

    public static void showFeedAd(Activity activity, ViewGroup container, FeedAdListener listener) {
        String id = placement == null ? "" : placement.getFeedPlacementID();
        if (id.isEmpty()) {
            play(() -> listener.onAdLoadError(ERROR_NO_PLACEMENT, "feed placement id is empty"));
            return;
        }
        AdEcpmInfo info = info(id, 0);
        play(() -> {
            adView(activity, container, () -> listener.onAdClick(info));
            listener.onAdShow(info);
        });
    }

    /** Runs the steps on the main thread, one every STEP_MS. */
    private static void play(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < steps.length; i++) {
            handler.postDelayed(steps[i], (i + 1) * STEP_MS);
        }
    }

    private static AdEcpmInfo info(String placementId, int format) {
        AdEcpmInfo info = new AdEcpmInfo();
        info.placementId = placementId;
        info.networkPlacementId = placementId;
        info.adType = String.valueOf(format);
        info.requestId = UUID.randomUUID().toString();
        info.showId = UUID.randomUUID().toString();
        info.networkId = "0";
        info.networkName = "placeholder";
        info.ecpm = "0";
        info.currency = "CNY";
        return info;
    }

    private static View adView(Activity activity, ViewGroup container, Runnable onClick) {
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF455A64);
        view.setOnClickListener(v -> onClick.run());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }
}
