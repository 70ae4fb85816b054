/*
 * Adapts a loaded HX native ad to Taku's self-rendered native ad. The getters read title, text,
 * images, icon and button text from the response's ad model. prepare hands Taku's views to the HX
 * ad. The HX ad's click, show and close callbacks become Taku's click, impression and dislike
 * notices. The class is also its own bid notice and forwards win and loss to the HX ad until
 * destroy drops it.
 */
package com.welbetia.sdk.custom.taku;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.welbetia.sdk.R;
import com.welbetia.sdk.api.AdError;
import com.welbetia.sdk.api.natives.HXNativeAd;
import com.welbetia.sdk.api.natives.HXNativeAdInteractionListener;
import com.welbetia.sdk.api.natives.HXNativeAdResponse;
import com.welbetia.sdk.model.AdModel;

import java.util.Map;

/**
 * Self-rendered native ad: Taku lays out the title, text and images from the getters, and the
 * views it hands to prepare are bound to the HX ad for impression, click and close.
 */
public class HXATNativeAd extends CustomNativeAd implements ATBiddingNotice {
    private static final String TAG = "---" + HXATNativeAd.class.getSimpleName();
    private final Context mContext;
    /**
     * Ad content taken from the response. destroy does not clear it, so the getters still work
     * afterwards.
     */
    private final AdModel mAdm;
    /**
     * Not final, because destroy sets it to null. After that, prepare and the bid notices skip the
     * HX ad.
     */
    private HXNativeAd mNativeAd;

    public HXATNativeAd(Context context, HXNativeAd nativeAd, HXNativeAdResponse response) {
        this.mContext = context;
        this.mNativeAd = nativeAd;
        this.mAdm = response.adm;
        // Registered in the constructor. A close is reported to Taku as a dislike click, while a
        // show error is only logged.
        nativeAd.setInteractionListener(new HXNativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                notifyAdClicked();
            }

            @Override
            public void onAdShow() {
                notifyAdImpression();
            }

            @Override
            public void onAdShowError(AdError adError) {
                Log.e(TAG, "onAdShowError: " + adError.getMsg());
            }

            @Override
            public void onAdClose() {
                notifyAdDislikeClick();
            }
        });
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
        // Taku's own setup runs first. Then the same root view, Taku's click view list and its
        // close view are passed to the HX ad.
        super.prepare(view, prepareInfo);
        if (this.mNativeAd != null) {
            this.mNativeAd.bindView(view, prepareInfo.getClickViewList(), prepareInfo.getCloseView());
        }
    }

    @Override
    public String getTitle() {
        return this.mAdm.title;
    }

    @Override
    public String getDescriptionText() {
        return this.mAdm.desc;
    }

    @Override
    public String getMainImageUrl() {
        // The first image is used. With no images the video's cover is used, and with neither the
        // result is null.
        if (this.mAdm.images != null && !this.mAdm.images.isEmpty()) {
            return this.mAdm.images.get(0).url;
        }
        return this.mAdm.video != null ? this.mAdm.video.videoImg : null;
    }

    @Override
    public String getIconImageUrl() {
        return this.mAdm.icon;
    }

    @Override
    public String getCallToActionText() {
        // Download ads offer the download; the others open their page.
        int downloadType = this.mAdm.getDownloadType();
        // Download types 1 and 4 get the localized download string. Any other type, e.g. 0 or 2,
        // gets the fixed 查看详情 text.
        return downloadType == 1 || downloadType == 4 ? this.mContext.getString(R.string.hx_download_now) : "查看详情";
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        this.mNativeAd = null;
    }

    @Override
    public void notifyBidDisplay(boolean win, double displayPrice) {
    }

    @Override
    public void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra) {
        // The ad is null after destroy, so a win reported later is dropped.
        if (this.mNativeAd != null) {
            this.mNativeAd.win(costPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
        if (this.mNativeAd != null) {
            // The winning price goes with the mapped code: an empty Taku code gives 3, and any
            // other code gives 102.
            this.mNativeAd.loss(winPrice, HXATBidingUtil.getBidingLossCode(lossCode));
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
