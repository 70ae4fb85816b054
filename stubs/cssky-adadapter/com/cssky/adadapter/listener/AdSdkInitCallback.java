// Stand-in for the cssky ad aggregator (com.cssky.adadapter, over Taku; not served here).
package com.cssky.adadapter.listener;

public interface AdSdkInitCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
