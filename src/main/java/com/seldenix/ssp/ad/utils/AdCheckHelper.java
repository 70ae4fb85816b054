/*
 * Asks the native check in jni_interface whether an ad click may go ahead. It packs the context,
 * the click intent and the ad's data into a map for that check. A null context, a missing native
 * library or any exception all return false.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.content.Intent;

import com.seldenix.ssp.ad.core.base.BaseAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告点击前的校验工具类
 * <p>
 * 此类封装了与原生库的交互，由原生库对点击进行检查。
 */
public final class AdCheckHelper {

    /**
     * 检查广告点击是否被允许。
     *
     * @param context 用于检查的Android环境。
     * @param ad 接收点击事件的广告实例。
     * @param intent 点击对应的 Intent。
     * @return 如果允许执行广告点击，则返回 true；如果被拦截或检查失败，则返回 false。
     */
    public static boolean isAllowed(Context context, BaseAd ad, Intent intent) {
        if (context == null ) return false;

        try {
            // These keys must match what the native checkAd reads. A null ad throws here, and the
            // catch turns that into false.
            Map<String, Object> data = new HashMap<>();
            data.put("act", context);
            data.put("action", intent);
            data.put("adData", ad.adData);
            return jni_interface.getInstance().checkAd(data);
        } catch (java.lang.UnsatisfiedLinkError e) {
        } catch (java.lang.Exception e) {
        }
        return false;
    }
}
