/*
 * Adapts an SDK-rendered HX native ad to the framework's custom native ad, exposing the single
 * express view as the media view. The constructor routes the SDK's click, show and close events to
 * the framework's notify calls and keeps the express view, whose presence decides isValid. As a
 * bidding notice, it passes the framework's win and loss reports back to the HX ad, with prices in
 * RMB cents.
 */
package com.welbetia.sdk.custom.taku;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.natives.HXNativeAd;
import com.welbetia.sdk.api.natives.HXNativeAdInteractionListener;

import java.util.Map;

public class HXATNativeExpressAd extends CustomNativeAd implements ATBiddingNotice {
    private final static String TAG = "---" + HXATNativeExpressAd.class.getSimpleName();
    private HXNativeAd mNativeAd;
    private View mExpressView;

    public HXATNativeExpressAd(final Context context, HXNativeAd response) {
        mNativeAd = response;
        // Registered when the wrapper is built, so events from the view reach the framework
        // without further setup.
        response.setInteractionListener(new HXNativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                notifyAdClicked();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                notifyAdImpression();
            }

            @Override
            public void onAdShowError(AdError adError) {
                // A show error is only logged; no framework callback is made.
                Log.e(TAG, "onAdShowError: " + adError.getMsg());
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                // Closing the ad is reported to the framework as a dislike click.
                notifyAdDislikeClick();
            }
        });

        // Taken once at construction; if the SDK returns null, isValid reports false.
        mExpressView = response.getExpressAdView();
    }

    public double getECPM() {
        double ecpm = 0;
        // Returns 0 once destroy has cleared the ad.
        if (mNativeAd != null) {
            ecpm = mNativeAd.getECPM();
        }
        return ecpm;
    }

    @Override
    public View getAdMediaView(Object... object) {
        return mExpressView;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    @Override
    public boolean isValid() {
        return mExpressView != null;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this, bid notices hit a null ad, and the try blocks below absorb the resulting
        // exception.
        mExpressView = null;
        mNativeAd = null;
    }

    @Override
    public void notifyBidDisplay(boolean win, double lossPrice) {

    }

    @Override
    public void notifyBidLoss(String s, double winnerPrice, Map<String, Object> map) {
        Log.i(TAG, "notifyBidLoss lossCode=" + s + " winPrice=" + winnerPrice);
        try {
            // The framework's loss code string is mapped to the SDK's code by HXATBidingUtil.
            mNativeAd.loss(winnerPrice, HXATBidingUtil.getBidingLossCode(s));
        } catch (Throwable e) {

        }
    }

    @Override
    public void notifyBidWin(double winnerPrice, double secondPrice, Map<String, Object> map) {
        Log.i(TAG, "notifyBidWin costPrice=" + winnerPrice + " secondPrice=" + secondPrice);
        try {
            mNativeAd.win(winnerPrice);
        } catch (Throwable e) {

        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Declares that notice prices are RMB cents, the same currency the adapter uses for its
        // bid.
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
