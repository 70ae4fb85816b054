// Stand-in for the Taku/TopOn mediation SDK (com.anythink): the host's side, an example that drives one custom adapter.
package com.anythink.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Taku does with a custom adapter: creates it by class name, sets its listeners, loads it (or
 * asks it for a client-side bid), shows the ad and sends the bid notices. Every callback it gets
 * is printed and kept in events.
 */
public class TakuHostExample implements ATCustomLoadListener, ATBiddingListener, CustomInterstitialEventListener,
        CustomRewardedVideoEventListener, CustomSplashEventListener, CustomNativeAd.EventListener {
    public final ATBaseAdAdapter adapter;
    public final List<String> events = new ArrayList<>();
    public BaseAd cachedAd;
    public ATBiddingResult bidResult;

    public TakuHostExample(String adapterClassName) throws ReflectiveOperationException {
        this.adapter = (ATBaseAdAdapter) Class.forName(adapterClassName).getDeclaredConstructor().newInstance();
        if (this.adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) this.adapter).mImpressListener = this;
        } else if (this.adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) this.adapter).mImpressionListener = this;
        } else if (this.adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) this.adapter).mImpressionListener = this;
        }
    }

    public final void load(Context context, Map<String, Object> serverExtras) {
        this.adapter.mLoadListener = this;
        this.adapter.loadCustomNetworkAd(context, serverExtras, new HashMap<>());
    }

    public final boolean bid(Context context, Map<String, Object> serverExtras) {
        this.adapter.mBiddingListener = this;
        return this.adapter.startBiddingRequest(context, serverExtras, new HashMap<>(), this);
    }

    public final boolean isReady() {
        return this.cachedAd instanceof CustomNativeAd ? ((CustomNativeAd) this.cachedAd).isValid() : this.adapter.isAdReady();
    }

    /** Full-screen ads show over the activity (a splash in container); a native ad is rendered into container. */
    public final void show(Activity activity, ViewGroup container) {
        print("show, ready " + isReady());
        if (this.adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) this.adapter).show(activity);
        } else if (this.adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) this.adapter).show(activity);
        } else if (this.adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) this.adapter).show(activity, container);
        } else if (this.cachedAd instanceof CustomNativeAd) {
            render((CustomNativeAd) this.cachedAd, container);
        }
    }

    /** An express ad shows its own view; a self-rendered one gets a title, call to action and close view (tags "title", "cta", "close"). */
    private void render(CustomNativeAd ad, ViewGroup container) {
        ad.setNativeEventListener(this);
        if (ad.isNativeExpress()) {
            container.addView(ad.getAdMediaView(container));
            return;
        }
        LinearLayout adView = new LinearLayout(container.getContext());
        adView.setOrientation(LinearLayout.VERTICAL);
        View title = text(adView, "title", ad.getTitle());
        View cta = text(adView, "cta", ad.getCallToActionText());
        ATNativePrepareInfo prepareInfo = new ATNativePrepareInfo();
        prepareInfo.setClickViewList(Arrays.asList(title, cta));
        prepareInfo.setCloseView(text(adView, "close", "×"));
        ad.prepare(adView, prepareInfo);
        container.addView(adView);
    }

    private static View text(ViewGroup parent, String tag, String text) {
        TextView view = new TextView(parent.getContext());
        view.setTag(tag);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    public final void notifyWin(double secondPrice) {
        this.bidResult.biddingNotice.notifyBidWin(this.bidResult.price, secondPrice, new HashMap<>());
    }

    public final void notifyLoss(String lossCode, double winPrice) {
        this.bidResult.biddingNotice.notifyBidLoss(lossCode, winPrice, new HashMap<>());
    }

    private void print(String event) {
        System.out.println("TakuHost " + this.adapter.getNetworkName() + ": " + event);
        this.events.add(event);
    }

    @Override
    public void onAdCacheLoaded(BaseAd... baseAds) {
        this.cachedAd = baseAds.length > 0 ? baseAds[0] : null;
        print("onAdCacheLoaded " + baseAds.length);
    }

    @Override
    public void onAdLoadError(String errorCode, String errorMsg) {
        print("onAdLoadError " + errorCode + " " + errorMsg);
    }

    @Override
    public void onC2SBidResult(ATBiddingResult result) {
        onC2SBiddingResultWithCache(result, null);
    }

    @Override
    public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
        this.bidResult = result;
        this.cachedAd = baseAd;
        print(result.isSuccess ? "bid " + result.price + " " + result.currency : "bid failed " + result.errorMsg);
    }

    @Override
    public void onInterstitialAdShow() {
        print("onInterstitialAdShow");
    }

    @Override
    public void onInterstitialAdClicked() {
        print("onInterstitialAdClicked");
    }

    @Override
    public void onInterstitialAdClose() {
        print("onInterstitialAdClose");
    }

    @Override
    public void onRewardedVideoAdPlayStart() {
        print("onRewardedVideoAdPlayStart");
    }

    @Override
    public void onRewardedVideoAdPlayEnd() {
        print("onRewardedVideoAdPlayEnd");
    }

    @Override
    public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
        print("onRewardedVideoAdPlayFailed " + errorCode + " " + errorMsg);
    }

    @Override
    public void onRewardedVideoAdPlayClicked() {
        print("onRewardedVideoAdPlayClicked");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        print("onRewardedVideoAdClosed");
    }

    @Override
    public void onReward() {
        print("onReward");
    }

    @Override
    public void onSplashAdShow() {
        print("onSplashAdShow");
    }

    @Override
    public void onSplashAdClicked() {
        print("onSplashAdClicked");
    }

    @Override
    public void onSplashAdDismiss() {
        print("onSplashAdDismiss " + this.adapter.mDismissType);
    }

    @Override
    public void onSplashAdShowFail(AdError adError) {
        print("onSplashAdShowFail " + adError.getCode() + " " + adError.getPlatformMSG());
    }

    @Override
    public void onAdImpressed() {
        print("onAdImpressed");
    }

    @Override
    public void onAdClicked() {
        print("onAdClicked");
    }

    @Override
    public void onAdDislikeButtonClick() {
        print("onAdDislikeButtonClick");
    }
}
