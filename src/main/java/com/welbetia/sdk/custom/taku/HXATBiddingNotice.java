/*
 * Forwards Taku's bid outcome notices to an HX ad, with the constructor choosing the target. A
 * native ad that itself implements ATBiddingNotice receives win, loss and display unchanged. A
 * reward video ad receives win with the cost price and loss with the winning price and a numeric
 * loss code. Prices are reported in RMB cents.
 */
package com.welbetia.sdk.custom.taku;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.welbetia.sdk.api.rewardvideo.HXRewardVideoAd;

import java.util.Map;

/**
 * The bid notice that goes with an HX bid: Taku's win and loss reach the HX ad, through the
 * native ad's own notice methods or straight to the reward video ad. Prices are in RMB cents.
 */
public class HXATBiddingNotice implements ATBiddingNotice {
    private final ATBiddingNotice nativeAdNotice;
    private final HXRewardVideoAd rewardVideoAd;

    public HXATBiddingNotice(CustomNativeAd nativeAd) {
        // A native ad that is not an ATBiddingNotice leaves both targets null, and every notice is
        // then dropped.
        this.nativeAdNotice = nativeAd instanceof ATBiddingNotice ? (ATBiddingNotice) nativeAd : null;
        this.rewardVideoAd = null;
    }

    public HXATBiddingNotice(HXRewardVideoAd rewardVideoAd) {
        this.nativeAdNotice = null;
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra) {
        // The native target is checked first. The second price and extras go only to native ads.
        if (this.nativeAdNotice != null) {
            this.nativeAdNotice.notifyBidWin(costPrice, secondPrice, extra);
        } else if (this.rewardVideoAd != null) {
            this.rewardVideoAd.win(costPrice);
        }
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
        if (this.nativeAdNotice != null) {
            this.nativeAdNotice.notifyBidLoss(lossCode, winPrice, extra);
        } else if (this.rewardVideoAd != null) {
            // Taku's text loss code becomes a number: an empty code gives 3 (no bid), and any
            // other code, e.g. "1", gives 102 (higher bid).
            this.rewardVideoAd.loss(winPrice, HXATBidingUtil.getBidingLossCode(lossCode));
        }
    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {
        // Reward video ads receive no display notice.
        if (this.nativeAdNotice != null) {
            this.nativeAdNotice.notifyBidDisplay(isWinner, displayPrice);
        }
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        return ATAdConst.CURRENCY.RMB_CENT;
    }
}
