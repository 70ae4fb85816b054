/*
 * Bridges ad logic to the native adalliance library, loaded once in a static block with load
 * errors only logged. collectParams and checkAdAllowed pack context and ad fields into maps for
 * the native getCommonParams and checkAd. Native code calls result to hand an action to a BaseAd
 * on the UI thread. curTime rate-limits calls through lastCallTime, which the lazily created
 * singleton shares across callers.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.core.base.BaseAd;
import com.seldenix.ssp.ad.core.internal.SDKThreadDispatcher;

import java.util.HashMap;
import java.util.Map;

public class jni_interface {

    private static jni_interface instance;
    /**
     * Millis of the last call curTime allowed; the starting value of zero lets the first timed
     * call pass.
     */
    private long lastCallTime = 0;

    static {
        try {
            // If loading fails, the native methods throw UnsatisfiedLinkError when called, and the
            // callers in this class catch it.
            System.loadLibrary("adalliance");
        }catch (UnsatisfiedLinkError e) {
            Log.e("ContentValues", e.getMessage());
        }catch (Exception e){
            Log.e("ContentValues",e.getMessage());
        }
    }

    private jni_interface() {}

    public static jni_interface getInstance() {
        if (instance == null) {
            instance = new jni_interface();
        }
        return instance;
    }

    public static native String GetUpdate();
    public static native String GetBoot();

    public final void collectParams(Context act, String type,
                                     SAAllianceAdData adData,Callback callback) {
        // Errors go to the callback as strings. "-1" means bad input; a "-2," prefix means an
        // exception, with "-2,2" for a link error from getCommonParams and "-2,3" for any other
        // exception from it.
        if (act == null || TextUtils.isEmpty(type)) {
            callback.onEvent("-1");
            return;
        }
        try {
            Map<String, Object> data = new HashMap<>();
            if (adData != null) {
                if (adData.getDpss() != null) {  // 主要用于使用详情页点击打开下载或deeplink中序列化参数
                    data.put("dpss", adData.getDpss());
                }
                if (adData.getDpsm() != null) {
                    data.put("dpsm", adData.getDpsm());
                }
                if (adData.getCrequestid() != null) {
                    data.put("crequestid", adData.getCrequestid());
                }
                if (adData.getCsec() != null) {
                    data.put("csec", adData.getCsec());
                }
                if (adData.getCsec2() != null) {
                    data.put("csec2", adData.getCsec2());
                }
                if (adData.getMaterial() != null) {
                    // Prefers the material's dpUrl over its deeplink; the url key is set even when
                    // the deeplink is null.
                    if (!TextUtils.isEmpty(adData.getMaterial().getDpUrl())) {
                        data.put("url", adData.getMaterial().getDpUrl());
                    } else {
                        data.put("url", adData.getMaterial().getDeeplink());
                    }

                }
                // String concatenation sends atss as text whatever its type.
                data.put("atss", "" + adData.getAtss());

            }
            data.put("type", type);
            data.put("act", act);
            try {
                getCommonParams(data,callback);
            } catch (java.lang.UnsatisfiedLinkError e) {
                callback.onEvent("-2,2"+e);
            } catch (java.lang.Exception e) {
                callback.onEvent("-2,3"+e);
            }
        } catch (Exception e) {
            callback.onEvent("-2,"+e);
        }
    }
    /**
     * time is an interval in minutes. Null, "0" or empty always pass without touching
     * lastCallTime. Example: "5" passes only if more than 300000 ms have elapsed since the last
     * passed call. Non-numeric text makes parseLong throw NumberFormatException.
     */
    public boolean curTime(String time) {
        if(time == null) return true;
        if(time.equals("0")||time.isEmpty()) return true;
        long currentTime = System.currentTimeMillis();
        // 间隔为 time 分钟
        // 判断当前时间与上次调用时间的差值是否大于该间隔
        if (currentTime - lastCallTime > Long.parseLong(time)*60*1000) {
            // 如果满足条件，更新上次调用时间并返回true
            lastCallTime = currentTime;
            return true;
        } else {
            // 否则丢弃本次请求并返回false
            return false;
        }
    }

    public final boolean checkAdAllowed(Context act,String show_time,BaseAd ad,Bundle json) {
        // A null context is allowed outright. So is a getCdp ad whose show_time is anything but
        // "-3"; neither case asks the native check.
        if(act == null) return true;
        if(ad.adData.getCdp()&&(!show_time.equals("-3"))) return true;
        Map<String, Object> data = new HashMap<>();
        data.put("ad", ad);
        data.put("act", act);
        data.put("time", show_time);
        data.put("adData", ad.adData);
        data.put("vp", ad.vp);
        data.put("vs", ad.vs);
        data.put("bundle", json);
        try{
            return checkAd(data);
        }catch (java.lang.UnsatisfiedLinkError e){

        }catch (java.lang.Exception e){

        }
        // Unlike AdCheckHelper, a native failure here allows the ad rather than blocking it.
        return true;
    }
    public native boolean checkAd(Map<String, Object> params);
    public native void getCommonParams(Map<String, Object> params, Callback callback);

    /**
     * Called back from native code; the action is forwarded on the UI thread only when ad is a
     * BaseAd and is dropped silently otherwise.
     */
    public void result(Object ad,String actionName,Point rawDownPoint,Point rawUpPoint,Bundle json) {
        if(ad == null) return;
        // Posting to the UI thread lets onResult run there whichever thread the native side calls
        // from.
        SDKThreadDispatcher.getInstance().runOnUiThread(() -> {
            if (ad instanceof BaseAd) ((BaseAd)ad).onResult(actionName,rawDownPoint,rawUpPoint,json);
        });
    }

    /**
     * Receives the native results and the error strings produced by collectParams.
     */
    public interface Callback {
        void onEvent(final String event);
    }
}
