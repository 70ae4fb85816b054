/*
 * Load outcome of a reward video ad: the error on failure, or the loaded ad ready to show.
 */
package com.welbetia.sdk.api.rewardvideo;

import com.welbetia.sdk.api.AdError;

/**
 * 激励视频加载监听
 */
public interface HXRewardVideoAdListener {
    void onAdLoadError(AdError error);

    void onAdLoadSuccess(HXRewardVideoAd ad);
}
