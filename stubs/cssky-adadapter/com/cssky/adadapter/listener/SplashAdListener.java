// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.listener;

import com.cssky.adadapter.model.AdEcpmInfo;

public interface SplashAdListener {
    void onLoadSuccess(AdEcpmInfo adEcpmInfo);

    void onLoadFail(String errMsg);

    void onShowSuccess(AdEcpmInfo adEcpmInfo);

    void onShowFail(String errMsg);

    void onAdClick(AdEcpmInfo adEcpmInfo);

    void onAdClose(int closeType, AdEcpmInfo adEcpmInfo);
}
