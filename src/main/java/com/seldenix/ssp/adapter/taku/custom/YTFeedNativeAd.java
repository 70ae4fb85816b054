package com.seldenix.ssp.adapter.taku.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdInteractionListener;
import com.seldenix.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/**
 * A YT self-rendered feed ad for Taku: its fields for Taku's renderer, and the rendered views bound
 * to the ad in prepare; impression, click and close are passed on.
 */
public class YTFeedNativeAd extends CustomNativeAd {
    private SAAllianceNativeFeedAdData nativeFeedAdData;

    public YTFeedNativeAd(Context context, SAAllianceNativeFeedAdData nativeFeedAdData) {
        // The context is not kept.
        this.nativeFeedAdData = nativeFeedAdData;
    }

    @Override
    public String getTitle() {
        // These getters read the SDK data, which destroy clears, so they are valid only before
        // destroy.
        return this.nativeFeedAdData.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return this.nativeFeedAdData.getDescription();
    }

    @Override
    public String getMainImageUrl() {
        return this.nativeFeedAdData.getImageUrl();
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
        // Taku's renderer supplies the root, the views that should take clicks and the close view.
        // The root must be a ViewGroup, or the cast throws.
        this.nativeFeedAdData.bindAdToView((ViewGroup) view, prepareInfo.getClickViewList(), prepareInfo.getCloseView(), forwardEvents(this));
    }

    /**
     * Passes a YT ad's impression, click and close on to Taku.
     */
    static SAAllianceAdInteractionListener forwardEvents(final CustomNativeAd ad) {
        // Also used by YTFeedExpressAd. The YT close is reported as Taku's dislike click.
        return new SAAllianceAdInteractionListener() {
            @Override
            public void onAdShow() {
                ad.notifyAdImpression();
            }

            @Override
            public void onAdClick() {
                ad.notifyAdClicked();
            }

            @Override
            public void onAdClose() {
                ad.notifyAdDislikeClick();
            }
        };
    }

    @Override
    public void destroy() {
        // super first, then the YT data. A second destroy skips the YT part.
        super.destroy();
        if (this.nativeFeedAdData != null) {
            this.nativeFeedAdData.destroy();
            this.nativeFeedAdData = null;
        }
    }
}
