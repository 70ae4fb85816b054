/*
 * Returns true once the event makes the reward due, and RewardController then runs the matching
 * callback.
 */
package com.welbetia.sdk.reward;

import com.welbetia.sdk.ad.AdBase;

public interface RewardStrategy {
    boolean shouldTrigger(AdBase<?> singleton, RewardEvent event);
}
