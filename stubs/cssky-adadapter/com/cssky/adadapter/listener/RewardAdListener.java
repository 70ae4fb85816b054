// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.listener;

import android.os.Bundle;

import com.cssky.adadapter.model.AdEcpmInfo;

public interface RewardAdListener {
    void onAdLoadError(int errorCode, String errorMsg);

    void onAdShow(AdEcpmInfo adEcpmInfo, String transId);

    void onAdClick(AdEcpmInfo adEcpmInfo, String transId);

    void onSkippedVideo(AdEcpmInfo adEcpmInfo, String transId);

    void onReward(AdEcpmInfo adEcpmInfo, String transId, boolean isRewardValid, int rewardType, Bundle extraInfo);

    void onVideoError(AdEcpmInfo adEcpmInfo, String transId);

    void onVideoComplete(AdEcpmInfo adEcpmInfo, String transId);

    void onAdClose(AdEcpmInfo adEcpmInfo, String transId);
}
