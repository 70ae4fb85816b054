package com.welbetia.sdk.custom.taku;

import android.text.TextUtils;

import com.anythink.core.api.ATBiddingResult;

/**
 * Turns Taku's bid outcomes into the loss reason the HX ad sends in its loss notice
 * (OpenRTB loss reason codes).
 */
public final class HXATBidingUtil {
    /**
     * No valid bid from this side: the HX load failed or gave no price.
     */
    public static final int LOSS_NO_BID = 3;
    /**
     * Another bid took the slot at a higher price.
     */
    public static final int LOSS_HIGHER_BID = 102;

    /**
     * A bid result that is not a win: with a price it was beaten by a higher bid, without one there
     * was no valid bid.
     */
    public static int getBidingLossCode(ATBiddingResult result) {
        // A zero or negative price counts as no bid: price 0 gives 3, and price 1.5 gives 102.
        return result != null && result.getPrice() > 0 ? LOSS_HIGHER_BID : LOSS_NO_BID;
    }

    /**
     * Taku's loss notice comes with its own loss code once another bid has won the slot; a notice
     * without a code had no valid bid to compare.
     */
    public static int getBidingLossCode(String lossCode) {
        // Null and "" both give LOSS_NO_BID; any other text, whatever its value, gives
        // LOSS_HIGHER_BID.
        return TextUtils.isEmpty(lossCode) ? LOSS_NO_BID : LOSS_HIGHER_BID;
    }
}
