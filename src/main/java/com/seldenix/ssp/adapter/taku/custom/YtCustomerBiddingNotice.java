package com.seldenix.ssp.adapter.taku.custom;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingNotice;

import java.util.Map;

/**
 * Passes Taku's auction result to the YT ad. Taku's prices are in RMB (as the bid was sent), the
 * YT SDK's in fen.
 */
public class YtCustomerBiddingNotice implements ATBiddingNotice {
    private final SAAllianceAd saAllianceAd;

    public YtCustomerBiddingNotice(SAAllianceAd saAllianceAd) {
        this.saAllianceAd = saAllianceAd;
    }

    @Override
    public void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra) {
        // RMB to fen: a cost of 12.345 becomes 1234.5, which rounds to 1235.
        this.saAllianceAd.sendWinNotice(Math.round(costPrice * 100));
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
        // The winning price is converted the same way, and Taku's loss code passes through
        // unchanged.
        this.saAllianceAd.sendLossNotice(Math.round(winPrice * 100), lossCode);
    }

    /**
     * Display results are not passed to the YT ad.
     */
    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {
    }

    @Override
    public ATAdConst.CURRENCY getNoticePriceCurrency() {
        // Asks Taku for prices in RMB, which the conversion to fen above relies on.
        return ATAdConst.CURRENCY.RMB;
    }
}
