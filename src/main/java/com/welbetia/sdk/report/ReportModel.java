/*
 * Expands macro placeholders in an ad's tracking URLs and queues each expanded URL as a network
 * report request. reportClick takes the click URL list and fills device, touch-position,
 * acceleration and turn macros from the ad's ReportEntity. The deeplink methods pick their URLs
 * from the tracking entries by ReportType number through findReportUrls. All three set a flag on
 * the AdModel first, then hand their list to sendReports, which fills time, size, play-time and
 * deeplink macros and adds one request per non-empty URL. setPlayMs stores the value that
 * sendReports later writes into __PMS__.
 */
package com.welbetia.sdk.report;

import android.os.Build;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.common.network.VolleyHolder;
import com.welbetia.sdk.device.AdRequestBuilder;
import com.welbetia.sdk.device2.StringUtils;
import com.welbetia.sdk.http.Request;
import com.welbetia.sdk.http.RequestQueue;
import com.welbetia.sdk.http.RetryPolicy;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.ReportEntity;
import com.welbetia.sdk.model.ReportType;
import com.welbetia.sdk.util.DensityUtils;
import com.welbetia.sdk.util.InvalidValues;
import com.welbetia.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 上报对外模型
 */
public final class ReportModel {

    public static final Set<String> sentUrls =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Null-tolerant accessor used by each report method and by sendReports; a null ad yields null,
     * which makes the caller return without reporting.
     */
    public static AdModel getAdm(AdBase<?> ad) {
        if (ad == null) {
            Logger.debug("ReportModel", "report skipped: ad is null");
            return null;
        }
        return ad.getAdm();
    }

    /**
     * 上报点击
     *
     * @param ad ad
     */
    public static void reportClick(AdBase<?> ad) {
        AdModel adm = getAdm(ad);
        Logger.info("ReportModel", "reportClick");
        if (adm == null) {
            Logger.info("ReportModel", "adm is null");
            return;
        }
        // The flag is set before any URL is built, so it is set even when the click list is empty
        // or URL building fails.
        adm.setReportClick(true);
        AdModel.AdTracking adTracking = adm.getTracking();
        if (adTracking == null) {
            // Without a tracking object a fresh AdTracking is used, so the lookup below runs on it
            // instead of throwing.
            adTracking = new AdModel.AdTracking();
        }
        List<String> urls = adTracking.getReportClick();
        ReportEntity entity;
        if (ad == null) {
            entity = new ReportEntity();
        } else {
            // Falls back to a fresh ReportEntity so the macro steps below never dereference null.
            entity = ad.getReportEntity();
            if (entity == null) {
                entity = new ReportEntity();
            }
        }
        ArrayList<String> rawUrls = new ArrayList<>();
        if (urls != null && !urls.isEmpty()) {
            // One try covers the whole loop: an exception on any URL ends the loop, but URLs
            // already expanded stay in rawUrls and are still sent.
            try {
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    // Build.BRAND is read once and cached in the static AdRequestBuilder.brand for
                    // later calls.
                    if (AdRequestBuilder.brand == null) {
                        // 触发 InvalidValues 类初始化
                        LinkedList<?> values = InvalidValues.values;
                        AdRequestBuilder.brand = Build.BRAND;
                    }
                    String brand;
                    if (AdRequestBuilder.brand != null) {
                        if (AdRequestBuilder.brand == null) {
                            LinkedList<?> values = InvalidValues.values;
                            AdRequestBuilder.brand = Build.BRAND;
                        }
                        brand = AdRequestBuilder.brand;
                    } else {
                        brand = "";
                    }
                    // __AD_CD__ is always emptied, while __AD_CT__ takes the entity's adType.
                    url = url.replace("__BRAND__", brand)
                            .replace("__MODEL__", AdRequestBuilder.getModel() != null ? AdRequestBuilder.getModel() : "")
                            .replace("__AD_CD__", "")
                            .replace("__AD_CT__", String.valueOf(entity.adType));
                    // Touch data comes from downPositions, or from downPositionsFallback when that
                    // array is null or empty.
                    float[] xy = entity.downPositions;
                    if (xy == null || xy.length <= 0) {
                        xy = entity.downPositionsFallback;
                    }
                    // Each macro is filled only when the array is long enough for its index, else
                    // emptied. Indices 0 to 3 feed the ad-relative and dp macros, 5 to 8 feed
                    // __DOWN_X__ to __UP_Y__, and index 4 is not read. For {10, 20, 30, 40},
                    // __DOWN_AD_X__ becomes 10.0, __UP_AD_Y__ becomes 40.0, and __DOWN_X__ through
                    // __UP_Y__ become empty.
                    url = url.replace("__DOWN_AD_X__", xy != null && xy.length >= 1 ? String.valueOf(xy[0]) : "")
                            .replace("__DOWN_AD_Y__", xy != null && xy.length >= 2 ? String.valueOf(xy[1]) : "")
                            .replace("__UP_AD_X__", xy != null && xy.length >= 3 ? String.valueOf(xy[2]) : "")
                            .replace("__UP_AD_Y__", xy != null && xy.length >= 4 ? String.valueOf(xy[3]) : "")
                            .replace("__DP_DOWN_AD_X__", xy != null && xy.length >= 1 ? String.valueOf(DensityUtils.toDp(xy[0])) : "")
                            .replace("__DP_DOWN_AD_Y__", xy != null && xy.length >= 2 ? String.valueOf(DensityUtils.toDp(xy[1])) : "")
                            .replace("__DP_UP_AD_X__", xy != null && xy.length >= 3 ? String.valueOf(DensityUtils.toDp(xy[2])) : "")
                            .replace("__DP_UP_AD_Y__", xy != null && xy.length >= 4 ? String.valueOf(DensityUtils.toDp(xy[3])) : "")
                            .replace("__DOWN_X__", xy != null && xy.length >= 6 ? String.valueOf(xy[5]) : "")
                            .replace("__DOWN_Y__", xy != null && xy.length >= 7 ? String.valueOf(xy[6]) : "")
                            .replace("__UP_X__", xy != null && xy.length >= 8 ? String.valueOf(xy[7]) : "")
                            .replace("__UP_Y__", xy != null && xy.length >= 9 ? String.valueOf(xy[8]) : "");
                    float[] acc = entity.maxAcc;
                    // Axes past the array's length, or all three when maxAcc is null, become empty
                    // strings.
                    url = url.replace("__X_MAX_ACC__", acc != null && acc.length >= 1 ? String.valueOf(acc[0]) : "")
                            .replace("__Y_MAX_ACC__", acc != null && acc.length >= 2 ? String.valueOf(acc[1]) : "")
                            .replace("__Z_MAX_ACC__", acc != null && acc.length >= 3 ? String.valueOf(acc[2]) : "");
                    float[] turn = entity.turn;
                    // Turn follows the same length rule; __SLD__ becomes empty when sld is null.
                    url = url.replace("__TURN_X__", turn != null && turn.length >= 1 ? String.valueOf(turn[0]) : "")
                            .replace("__TURN_Y__", turn != null && turn.length >= 2 ? String.valueOf(turn[1]) : "")
                            .replace("__TURN_Z__", turn != null && turn.length >= 3 ? String.valueOf(turn[2]) : "")
                            .replace("__SLD__", entity.sld != null ? entity.sld : "");
                    rawUrls.add(url);
                }
            } catch (Exception e) {
                Logger.warn("ReportModel", e.getMessage());
            }
        }
        // Runs even for an empty list, in which case sendReports returns at once.
        sendReports(ad, rawUrls);
    }

    /**
     * 上报 deeplink 失败
     *
     * @param ad ad
     */
    public static void reportDeeplinkFail(AdBase<?> ad) {
        AdModel adm = getAdm(ad);
        if (adm == null) {
            Logger.info("ReportModel", "adm is null");
            return;
        }
        adm.setReportDeeplinkFail(true);
        // Null when no entry matches; sendReports then sends nothing.
        List<String> urls = findReportUrls(adm, ReportType.DEEPLINK_FAIL.getNumber());
        Logger.info("ReportModel", "reportDeeplinkFail...urls number:" + (urls != null ? urls.size() : 0));
        sendReports(ad, urls);
    }

    /**
     * 上报 deeplink 成功
     *
     * @param ad ad
     */
    public static void reportDeeplinkSuccess(AdBase<?> ad) {
        AdModel adm = getAdm(ad);
        if (adm == null) {
            Logger.info("ReportModel", "adm is null");
            return;
        }
        adm.setReportDeeplinkSuccess(true);
        List<String> urls = findReportUrls(adm, ReportType.DEEPLINK_SUCCESS.getNumber());
        Logger.info("ReportModel", "reportDeeplinkSuccess...urls number:" + (urls != null ? urls.size() : 0));
        sendReports(ad, urls);
    }

    /**
     * Returns the URL list of the first non-null entry whose type equals targetType, or null when
     * none matches, the list is empty, or any exception occurs; a null adm throws inside the try
     * and so also yields null.
     */
    public static List<String> findReportUrls(AdModel adm, int targetType) {
        try {
            AdModel.AdTracking adTracking = adm.getTracking();
            if (adTracking == null) {
                adTracking = new AdModel.AdTracking();
            }
            List<AdModel.ReportEntry> entries = adTracking.getReportOther();
            if (entries == null || entries.isEmpty()) {
                return null;
            }
            for (AdModel.ReportEntry entry : entries) {
                if (entry == null) {
                    continue;
                }
                int type = entry.getType();
                if (type == targetType) {
                    return entry.getUrls();
                }
            }
        } catch (Exception e) {
            Logger.error("ReportModel", e.getMessage(), e);
        }
        return null;
    }

    /**
     * 设置 __PMS__ 宏对应的值
     *
     * @param ad     ad
     * @param playMs __PMS__ 的值
     */
    public static void setPlayMs(AdBase<?> ad, long playMs) {
        // Writes into the ad's own ReportEntity, which sendReports reads for __PMS__; with no ad
        // or no entity the value is dropped.
        if (ad != null) {
            ReportEntity entity = ad.getReportEntity();
            if (entity != null) {
                entity.playMs = playMs;
            }
        }
    }

    public static String orEmpty(String value) {
        return value != null ? value : "";
    }

    public static void sendReports(AdBase<?> ad, List<String> urls) {
        // A null ad or a null or empty list sends nothing.
        if (ad == null || urls == null || urls.isEmpty()) {
            return;
        }
        ReportEntity reportEntity = ad.getReportEntity();
        if (reportEntity == null) {
            reportEntity = new ReportEntity();
        }
        ArrayList<String> replacedUrls = new ArrayList<>();
        if (!urls.isEmpty()) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                // Time is read per URL, so __TS__ holds whole seconds and __TMS__ milliseconds of
                // the moment each URL is built; 1,234,567 ms gives __TS__ 1234.
                url = url.replace("__TS__", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
                url = url.replace("__TMS__", String.valueOf(System.currentTimeMillis()));
                url = url.replace("__AD_WIDTH__", reportEntity.width + "");
                url = url.replace("__AD_HEIGHT__", reportEntity.height + "");
                // The __DP_ macros pass the stored width and height through DensityUtils.toDp,
                // while the plain ones use the stored values.
                url = url.replace("__DP_AD_WIDTH__", DensityUtils.toDp(reportEntity.width) + "");
                url = url.replace("__DP_AD_HEIGHT__", DensityUtils.toDp(reportEntity.height) + "");
                url = url.replace("__PMS__", String.valueOf(reportEntity.playMs));
                url = url.replace("__DEEPLINK__", String.valueOf(reportEntity.deeplinkReportType));
                url = url.replace("__INSTALLED__", String.valueOf(reportEntity.deeplinkStatus));
                replacedUrls.add(url);
            }
        }
        // Requests are built only when the ad has an AdModel, since each ReportRequest is given
        // it.
        AdModel adm = getAdm(ad);
        if (adm != null) {
            for (int i = 0; i < replacedUrls.size(); i++) {
                String url = replacedUrls.get(i);
                Logger.verbose("ReportModel", "report url: " + url);
                // Empty URLs are skipped; every other URL becomes its own request with priority 1
                // and a RetryPolicy(10000, 3).
                if (!StringUtils.isNullOrEmpty(url)) {
                    Request request = new ReportRequest(url, adm);
                    if (request.requestQueue != null) {
                        throw new IllegalStateException("Cannot change priority after adding to request queue");
                    }
                    request.priority = 1;
                    request.retryPolicy = new RetryPolicy(10000, 3);
                    RequestQueue requestQueue = VolleyHolder.getRequestQueue();
                    // Without a queue from VolleyHolder the report is dropped with only a debug
                    // log.
                    if (requestQueue == null) {
                        Logger.debug("ReportModel", "report skipped: request queue unavailable");
                    } else {
                        requestQueue.add(request);
                    }
                }
            }
        }
    }
}
