/*
 * Presents a JuTui native ad that has already loaded as a self-rendered AnyThink native ad. The
 * getters feed the mediation's layout from the wrapped data. prepare then attaches an event
 * listener and binds the rendered view, so exposure, click and close become mediation
 * notifications. Bid notices and lifecycle calls are forwarded to the same data object, which is
 * fixed at construction.
 */
package com.jt.topon.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.jutui.ads.core.modle.AdError;
import com.jutui.ads.core.modle.IJuTuiBiddingAdData;
import com.jutui.ads.core.nativead.JuTuiNativeAdData;
import com.jutui.ads.core.nativead.NativeAdEventListener;

import java.util.Map;

public class JTNativeUnifiedAd extends CustomNativeAd implements ATBiddingNotice {

    private static final String TAG = "JTNativeUnifiedAd";
    /**
     * Fixed by the constructor. The getters and forwarding methods guard against null, but prepare
     * dereferences it without a check.
     */
    private final JuTuiNativeAdData nativeAdData;

    public JTNativeUnifiedAd(JuTuiNativeAdData jtData) {
        this.nativeAdData = jtData;
    }

    @Override
    public void prepare(View convertView, ATNativePrepareInfo nativePrepareInfo) {
        // The base prepare runs first. The listener is set before bindAdToView, so events from the
        // bound views find it in place.
        super.prepare(convertView, nativePrepareInfo);
        Log.e(TAG, "prepare");
        // You need to register interaction View and Close Button
        nativeAdData.setNativeAdEventListener(new NativeAdEventListener() {
            @Override
            public void onAdExposed() {
                Log.e(TAG, "onAdExposed");
                notifyAdImpression();
            }

            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked");
                notifyAdClicked();
            }

            // The SDK close button is reported to the mediation as a dislike click.
            @Override
            public void onAdClose() {
                Log.e(TAG, "onAdClose");
                notifyAdDislikeClick();
            }

            // Show errors are only logged; the mediation gets no callback for them.
            @Override
            public void onShowError(AdError adError) {
                Log.e(TAG, "onShowError code:" + adError.getCode() + "; message:" + adError.getMessage());
            }
        });
        // convertView must be a ViewGroup or the cast throws. The clickable views and the close
        // view come from the prepare info.
        nativeAdData.bindAdToView(
                convertView.getContext(),
                (ViewGroup) convertView,
                nativePrepareInfo.getClickViewList(),
                nativePrepareInfo.getCloseView());

    }

    /**
     * False means self-rendered: the mediation builds the layout from the getters below.
     */
    @Override
    public boolean isNativeExpress() {
        return false;
    }


    @Override
    public String getTitle() {
        if (nativeAdData != null) {
            return nativeAdData.getTitle();
        }
        return super.getTitle();
    }


    @Override
    public String getDescriptionText() {
        if (nativeAdData != null) {
            return nativeAdData.getDescription();
        }
        return super.getDescriptionText();
    }

    @Override
    public String getMainImageUrl() {
        if (nativeAdData != null) {
            return nativeAdData.getImgUrl();
        }
        return super.getMainImageUrl();
    }

    @Override
    public String getIconImageUrl() {
        // The icon slot is filled from the SDK's logo URL.
        if (nativeAdData != null) {
            return nativeAdData.getLogoUrl();
        }
        return super.getIconImageUrl();
    }

    @Override
    public String getCallToActionText() {
        // Fixed label, the same for every ad and not taken from the ad data.
        return "查看详情";
    }

    @Override
    public Bitmap getAdLogo() {
        // No SDK-specific logo or media view is supplied; these two methods defer to the base
        // class.
        return super.getAdLogo();
    }

    @Override
    public String getAdFrom() {
        return "JuTui";
    }

    @Override
    public View getAdMediaView(Object... viewGroups) {
        return super.getAdMediaView(viewGroups);
    }

    @Override
    public void notifyBidDisplay(boolean win, double callbackPrice) {
        Log.e(TAG, "notifyBidDisplay " + win + ";" + callbackPrice);
    }

    @Override
    public void notifyBidWin(double costPrice, double callbackPrice, Map<String, Object> reqParams) {
        // callbackPrice is truncated to a long (99.7 becomes 99); costPrice is only logged.
        Log.e(TAG, "notifyBidWin " + costPrice + ";" + callbackPrice + ";" + reqParams);
        if (nativeAdData != null) {
            nativeAdData.notifyWin((long) callbackPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double callbackPrice, Map<String, Object> reqParams) {
        // Whatever lossCode the mediation sends, the SDK receives the price-filter reason.
        Log.e(TAG, "notifyBidLoss " + lossCode + ";" + callbackPrice + ";" + reqParams);
        if (nativeAdData != null) {
            nativeAdData.notifyLoss((float) callbackPrice, IJuTuiBiddingAdData.LOSS_REASON.PRICE_FILTER, "");
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Cents, the same unit the splash adapter uses for bids.
        return ATAdConst.CURRENCY.RMB_CENT;
    }

    @Override
    public void destroy() {
        Log.e(TAG, "destroy");
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }

    @Override
    public void onResume() {
        // Lifecycle calls are passed straight to the SDK data object.
        Log.e(TAG, "onResume");
        if (nativeAdData != null) {
            nativeAdData.onResume();
        }
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        if (nativeAdData != null) {
            nativeAdData.onPause();
        }
    }
}
