// Stand-in for the Taku/TopOn mediation SDK (com.anythink), the host that loads and drives custom adapters.
package com.anythink.core.api;

import java.util.Map;

/** What the host tells a bidder after the auction: prices are in getNoticePriceCurrency(). */
public interface ATBiddingNotice {
    void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);

    void notifyBidDisplay(boolean isWinner, double displayPrice);

    ATAdConst.CURRENCY getNoticePriceCurrency();
}
