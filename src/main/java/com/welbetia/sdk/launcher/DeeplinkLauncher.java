package com.welbetia.sdk.launcher;

import com.welbetia.sdk.deeplink.DeeplinkCallback;
import com.welbetia.sdk.deeplink.FailureReason;

public final class DeeplinkLauncher {

    /**
     * Told once, on the main thread, how a deeplink launch ended.
     */
    public interface DeeplinkListener extends DeeplinkCallback {
        void onSuccess();

        /**
         * reason gives the kind of failure; details adds free text.
         */
        void onFailure(FailureReason reason, String details);
    }
}
