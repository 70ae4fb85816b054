/*
 * Receives the OAID from the asynchronous source started by OaidHelper.fetchOaid, publishes it to
 * AdRequestBuilder.sdkSource, stores usable values in preferences and the persistent cache, then
 * completes the pending callback.
 */
package com.welbetia.sdk.device2;

import android.text.TextUtils;

import com.welbetia.sdk.device.AdRequestBuilder;
import com.welbetia.sdk.oaid.OaidListener;
import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.Preferences;

public final class OaidResultHandler implements OaidListener {

    public final OaidHelper.OaidCallback callback;

    public OaidResultHandler(OaidHelper.OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onOaidResult(String oaid) {
        Logger.info("h", "getOaid local success");
        Logger.debug("h", oaid);
        // sdkSource is set even when the value is empty or listed in InvalidValues; only the
        // storing below is filtered.
        AdRequestBuilder.sdkSource = oaid;
        if (!TextUtils.isEmpty(oaid) && !InvalidValues.values.contains(oaid)) {
            Preferences.getInstance().put("SP_OAID", oaid);
        }
        if (!TextUtils.isEmpty(oaid) && !InvalidValues.values.contains(oaid)) {
            PersistentCache persistentCache = PersistentCache.getInstance();
            try {
                PersistentCache.cache.put("oaid", oaid);
                persistentCache.save();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        if (callback != null) callback.onComplete();
    }
}
