/*
 * Declares the events a shown reward video ad sends to the host: ad show, click and close; video
 * start, end or playback error; and the user's reward.
 */
package com.welbetia.sdk.api.rewardvideo;

import com.welbetia.sdk.api.AdError;

/**
 * 激励视频展示与播放监听
 */
public interface HXRewardVideoAdInteractionListener {
    void onAdClick();

    void onAdShow();

    void onAdShowError(AdError adError);

    void onAdClose();

    void onVideoAdPlayStart();

    void onVideoAdPlayEnd();

    void onVideoAdPlayError(AdError error);

    void onUserRewarded();
}
