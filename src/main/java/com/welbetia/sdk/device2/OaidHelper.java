/*
 * Starts a one-time fetch of the device OAID on the shared ParamCache executor and reports the end
 * through OaidCallback. The static started flag lets only the first requestOaid call schedule
 * work; later calls, and calls with a null context, complete the callback at once without waiting
 * for the fetch. fetchOaid picks the source: an id supplied by the host's custom controller, a
 * value that OaidReader finds in storage, or the asynchronous OAIDFactory source, whose result
 * OaidResultHandler stores. A user-agent caching task is submitted alongside the fetch.
 */
package com.welbetia.sdk.device2;

import android.content.Context;
import android.text.TextUtils;

import com.welbetia.sdk.api.HXCustomController;
import com.welbetia.sdk.api.HXSdk;
import com.welbetia.sdk.common.oaid.impl.OAIDFactory;
import com.welbetia.sdk.device.AdRequestBuilder;
import com.welbetia.sdk.log.LogBuilder;
import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.ParamCache;
import com.welbetia.sdk.util.Preferences;

public final class OaidHelper {

    /**
     * Set once a fetch has been scheduled or run; nothing in this class clears it.
     */
    public static volatile boolean started;
    /**
     * Set when the fetch is scheduled; fetchOaid logs the milliseconds since then, which include
     * any time spent waiting in the executor queue.
     */
    public static long startTime;

    public interface OaidCallback {
        void onComplete();
    }

    public static void requestOaid(OaidCallback callback, Context context) {
        // Unlocked fast path; the synchronized block below settles which of two racing first calls
        // does the fetch.
        if (started) {
            if (callback != null) callback.onComplete();
            return;
        }
        if (context == null) {
            if (callback != null) callback.onComplete();
            return;
        }
        // The check and the set are one step, so of two concurrent first calls only one fetches.
        boolean first;
        synchronized (OaidHelper.class) {
            first = !started;
            started = true;
        }
        if (!first) {
            if (callback != null) callback.onComplete();
            return;
        }
        // Each task is submitted on its own. An exception from execute is swallowed, so if the
        // second submission fails, fetchOaid does not run for this request.
        startTime = System.currentTimeMillis();
        ParamCache paramCache = ParamCache.Holder.INSTANCE;
        try {
            paramCache.executor.execute(() -> cacheOaid(context));
        } catch (Exception ignored) {
        }
        try {
            paramCache.executor.execute(() -> fetchOaid(callback, context));
        } catch (Exception ignored) {
        }
    }

    public static void fetchOaid(OaidCallback callback, Context context) {
        long time = System.currentTimeMillis() - startTime;
        Logger.info("h", LogBuilder.create("time:").append(time).toString());

        try {
            // requestOaid has set it already; set here too for a direct call, so a later
            // requestOaid completes immediately rather than starting a second fetch.
            started = true;
            String oaid = "";
            boolean canUseOaid = true;
            String androidId = "";
            boolean canUseAndroidId = false;
            // Without a configured custom controller the defaults hold: OAID use allowed, no host
            // OAID, Android ID use not allowed, no host Android ID.
            if (HXSdk.getInstance().getConfig() != null && HXSdk.getInstance().getConfig().customController != null) {
                HXCustomController mHXCustomController = HXSdk.getInstance().getConfig().customController;
                canUseOaid = mHXCustomController.isCanUseOaid();
                oaid = mHXCustomController.getDevOaid();
                canUseAndroidId = mHXCustomController.isCanUseAndroidId();
                androidId = mHXCustomController.getAndroidId();

                mHXCustomController.isCanUsePhoneState();
                mHXCustomController.getDevImei();
                mHXCustomController.isCanUseLocation();
                mHXCustomController.getLocation();
            }
            // A non-empty Android ID supplied by the host is stored under SP_AID only when the
            // host disallows Android ID use.
            if (!canUseAndroidId && !StringUtils.isNullOrEmpty(androidId)) {
                Preferences.getInstance().put("SP_AID", TextUtils.isEmpty(androidId) ? "unknown" : androidId);
            }
            // When OAID use is disallowed and the host supplies a usable OAID (non-empty and not
            // in InvalidValues), that value becomes sdkSource, is written to preferences and the
            // persistent cache, and the callback completes on this thread.
            if (!canUseOaid && !TextUtils.isEmpty(oaid) && !InvalidValues.values.contains(oaid)) {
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
                if (callback != null) {
                    callback.onComplete();
                }
            } else {
                // Otherwise a cached value is preferred; only when none is usable and the host
                // allows it does the asynchronous source run, and the handler completes the
                // callback.
                oaid = OaidReader.readOaid();
                // For example, with OAID use allowed and nothing stored, the asynchronous source
                // runs. With OAID use disallowed and no host value, the callback completes with no
                // OAID set.
                if (!canUseOaid || !TextUtils.isEmpty(oaid) && !InvalidValues.values.contains(oaid)) {
                    if (callback != null) callback.onComplete();
                } else {
                    Logger.info("h", "getOaid local start");
                    OaidResultHandler handler = new OaidResultHandler(callback);
                    OAIDFactory.create(context).doGet(handler);
                }
            }
            Logger.debug("h", "oaid:" + oaid);

        } catch (Throwable e) {
            Logger.error(e);
            if (callback != null) callback.onComplete();
        }
    }

    /**
     * Stores the user agent from InvalidValues in AdRequestBuilder; the context argument is not
     * used.
     */
    public static void cacheOaid(Context context) {
        AdRequestBuilder.userAgent = InvalidValues.getUserAgent();
    }
}
