/*
 * Invoked by RewardController, outside its lock, once a registered strategy triggers.
 */
package com.welbetia.sdk.reward;

import com.welbetia.sdk.ad.AdBase;

public interface RewardCallback {
    void onTriggered(AdBase<?> singleton);
}
