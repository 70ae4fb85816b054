/*
 * Checks a download URL off the main thread, then hands the outcome back through the ParamCache
 * holder's runOnUiThread. On success it shows the download confirmation; on any failure it runs
 * the fallback supplied by onAdClick. All inputs are final fields set once in the constructor.
 */
package com.welbetia.sdk.device2;

import android.app.Activity;
import android.content.Context;

import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.net.HttpUtil;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.ParamCache;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 在子线程通过带 Range 头的请求验证下载链接, 成功则切回主线程弹出下载确认框.
 *
 * <p>逻辑:
 * <ol>
 *     <li>后台请求检查 [downloadUrl], 记录 Content-Length / Content-Range</li>
 *     <li>验证成功:  主线程 → [AdClickUtil.showDownloadConfirm]</li>
 *     <li>验证失败:  主线程 → 执行 [fallback] (处理降级逻辑)</li>
 * </ol>
 * </p>
 *
 * <p>此 [Runnable] 由 [AdClickUtil.onAdClick] 投递到线程池中运行.</p>
 */
public final class DownloadVerifyTask implements Runnable {
    public final String downloadUrl;
    public final Context appContext;
    public final Activity activity;
    public final AdBase<?> adMaterial;
    public final Runnable fallback;

    public DownloadVerifyTask(Activity activity, Context appContext, AdBase<?> adMaterial, Runnable fallback,
            String downloadUrl) {
        this.downloadUrl = downloadUrl;
        this.appContext = appContext;
        this.activity = activity;
        this.adMaterial = adMaterial;
        this.fallback = fallback;
    }

    @Override
    public final void run() {
        try {
            // The request asks for the file from byte 0 and turns the response headers into a
            // ContentRangeJson of Content-Range and Content-Length. The headers are only logged,
            // so any request that returns without throwing counts as verified.
            JSONObject result = (JSONObject) HttpUtil.request(downloadUrl, new HashMap<String, String>() {
                {
                    put("Range", "bytes=0-");
                }
            }, headers -> new ContentRangeJson(headers));
            Logger.info("AdClickUtil.verifyDownload...sniffering " + downloadUrl + "\r" + result.toString());
            int state = ParamCache.state;
            // On success the confirm dialog is shown, and showDownloadConfirm reports the click.
            ParamCache.Holder.INSTANCE.runOnUiThread(
                    () -> AdClickUtil.showDownloadConfirm(activity, appContext, adMaterial, downloadUrl));
        } catch (Throwable e) {
            int state = ParamCache.state;
            // Every Throwable routes to the fallback, including a null result failing at the log
            // line. Exceptions thrown by the fallback itself are swallowed.
            ParamCache.Holder.INSTANCE.runOnUiThread(() -> {
                try {
                    if (fallback != null) {
                        fallback.run();
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }
}
