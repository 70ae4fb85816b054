// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.listener;

import com.cssky.adadapter.model.AdEcpmInfo;

public interface FeedAdListener {
    void onAdLoadError(int errorCode, String errorMsg);

    void onAdShow(AdEcpmInfo adEcpmInfo);

    void onAdClick(AdEcpmInfo adEcpmInfo);

    void onAdClose(AdEcpmInfo adEcpmInfo);
}
