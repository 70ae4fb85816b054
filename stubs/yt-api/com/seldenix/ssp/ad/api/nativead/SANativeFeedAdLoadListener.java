// Stand-in for the YT ad-loading API (com.seldenix.ssp.ad.api), the ad service the YT feed adapter loads from.
package com.seldenix.ssp.ad.api.nativead;

import com.seldenix.ssp.ad.api.SAAllianceNativeFeedAdData;

public interface SANativeFeedAdLoadListener {
    void onNativeFeedAdLoad(SAAllianceNativeFeedAdData ad);

    void onResourceLoad();

    void onError(int code, String msg);
}
