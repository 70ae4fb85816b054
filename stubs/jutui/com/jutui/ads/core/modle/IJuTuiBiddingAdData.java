// Stand-in for the JuTui ad network SDK (com.jutui.ads.core): serves the ads it is given per slot id, shows them as plain views.
package com.jutui.ads.core.modle;

/** A loaded ad as a bidder: its price in fen and the auction outcome sent back to the network. */
public interface IJuTuiBiddingAdData {
    long getEcpm();

    void notifyWin(long price);

    void notifyLoss(float winPrice, LOSS_REASON reason, String winner);

    enum LOSS_REASON {
        PRICE_FILTER
    }
}
