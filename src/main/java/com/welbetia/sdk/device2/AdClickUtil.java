/*
 * Routes an ad click by the model's download type to one of several targets: a deep link, a market
 * link, a verified APK download, a WeChat mini program or a landing page. It falls back step by
 * step and ends with a plain click report when nothing opens; other types are ignored.
 * tryOpenDeeplink, openLandingPage and showDownloadConfirm each report the click themselves when
 * they take their route. onAdClick reports directly only after a WeChat launch or when no route
 * opens. APK downloads go through DownloadVerifyTask on the ParamCache executor, which calls back
 * into showDownloadConfirm or handleVerifyFailure; confirming the dialog runs startDownload
 * through DownloadManager.
 */
package com.welbetia.sdk.device2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.seldenix.ssp.ad.utils.WeChatMiniProgramLauncher;
import com.welbetia.sdk.R;
import com.welbetia.sdk.ad.AdBase;
import com.welbetia.sdk.dialog.DownloadDialog;
import com.welbetia.sdk.landing.LandingPageLauncher;
import com.welbetia.sdk.log.LogBuilder;
import com.welbetia.sdk.model.AdModel;
import com.welbetia.sdk.model.ConfigProvider;
import com.welbetia.sdk.model.ReportEntity;
import com.welbetia.sdk.model.ReportType;
import com.welbetia.sdk.net.DownloadManager;
import com.welbetia.sdk.net.DownloadTask;
import com.welbetia.sdk.report.ImpressionTracker;
import com.welbetia.sdk.report.ReportModel;
import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.PackageUtil;
import com.welbetia.sdk.util.ParamCache;

import java.io.File;
import java.util.Map;

/**
 * 广告点击处理工具类.
 *
 * 提供统一的广告点击处理入口, 按下载类型路由到深链、应用市场、APK 下载、微信小程序或落地页.
 *
 * <h3>设计原则</h3>
 * <ul>
 *     <li><b>单一职责</b>: 只负责广告跳转调度, 不处理广告加载、渲染等职责</li>
 *     <li><b>降级策略</b>: 深链 → 市场 → 下载 → LDP, 失败时逐级降级</li>
 * </ul>
 */


public final class AdClickUtil {
    /**
     * 广告点击入口.
     *
     * 根据 [AdModel.getDownloadType] 自动路由至对应的处理流程:
     * <ul>
     *     <li>0: 打开 Landing Page</li>
     *     <li>1/4: APP 下载类, 依次尝试深链、应用市场、APK 下载, 最后打开 Landing Page</li>
     *     <li>2: 深链直接打开, 失败则降级到 Landing Page</li>
     *     <li>5: 微信小程序, 失败则降级到 Landing Page</li>
     *     <li>其他: 不处理</li>
     * </ul>
     *
     * @param context  应用上下文
     * @param activity 当前 Activity, 用于显示下载确认框
     * @param adm      广告数据模型
     */
    public static void onAdClick(Context context, Activity activity, AdBase<?> adm) {
        // A null wrapper or a null model ends the click with no report at all.
        if (adm == null || adm.getAdm() == null) return;

        AdModel model = adm.getAdm();
        int downloadType = model.getDownloadType();
        Logger.info("AdClickUtil.onAdClick ..... download_type: " + downloadType);

        // Each case tries its routes in order and returns on the first that opens. A case that
        // runs out of routes tags the report entity DEEPLINK_FAIL and reports the click. Types
        // other than 0, 1, 2, 4 and 5 do nothing.
        switch (downloadType) {
            case 1:
            case 4:
                // A failed attempt has already sent its not-installed report but no click, so the
                // market link is tried next.
                if (!TextUtils.isEmpty(model.getDurl())) {
                    if (tryOpenDeeplink(context, adm, model.getDurl())) return;
                    else Logger.info(LogBuilder.create("AdClickUtil.onAdClick ..... deepLink app fail @ ")
                            .append(model.getDurl()).toString());
                }
                if (!TextUtils.isEmpty(model.getMarketUrl())) {
                    String url = model.getMarketUrl();
                    // The prefix test also matches https. Such a market URL is opened as the
                    // landing page URL, so the download step is never reached.
                    if (url.startsWith("http")) { // marketUrl is a http(s) link
                        openLandingPage(context, adm, url);
                        return;
                    } else { // open deep link
                        // A non-http market URL is treated as a deep link, with the same install
                        // check and reports as the app deep link above.
                        if (tryOpenDeeplink(context, adm, model.getMarketUrl())) return;
                        else
                            Logger.info(LogBuilder.create("AdClickUtil.onAdClick ..... deepLink market fail @ ")
                                    .append(model.getMarketUrl()).toString());
                    }
                }
                if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                    String downloadUrl = model.getDownloadUrl();
                    // The click is reported once, when the route is known: by showDownloadConfirm
                    // after verification, or by the fallback, which opens the LDP (reporting the
                    // click) when one exists and otherwise reports the click itself.
                    Runnable fallback = () -> handleVerifyFailure(model, context, adm);
                    // Only an http(s) URL is checked over the network; any other non-empty value
                    // goes straight to the fallback. Either way the download step ends the click
                    // handling, so the plain LDP below is reached only when there is no download
                    // URL.
                    if (downloadUrl != null && downloadUrl.startsWith("http")) {
                        int state = ParamCache.state;
                        ParamCache pool = ParamCache.Holder.INSTANCE;
                        // Both the Activity and the context go to the task, because
                        // showDownloadConfirm searches the context chain when the Activity has
                        // finished by then.
                        DownloadVerifyTask task = new DownloadVerifyTask(activity, context, adm, fallback, downloadUrl);
                        try {
                            // If the pool rejects the task, neither the dialog nor the fallback
                            // runs, and the click is not reported.
                            pool.executor.execute(task);
                        } catch (Exception e) {
                            // 投递失败时静默忽略
                        }
                    } else {
                        fallback.run();
                    }
                    return;
                }
                // Reached only with no download URL: the model LDP opens, and openLandingPage
                // reports the click as H5.
                if (!TextUtils.isEmpty(model.getLdp())) {
                    openLandingPage(context, adm, null);
                    return;
                }

                Logger.info("AdClickUtil.onAdClick ..... no landing url");
                // With no route left, the report entity, when present, is tagged DEEPLINK_FAIL
                // before the plain click report.
                if (adm.getReportEntity() != null) {
                    ReportEntity reportEntity = adm.getReportEntity();
                    ReportEntity.DeeplinkReportType type = ReportEntity.DeeplinkReportType.DEEPLINK_FAIL;
                    reportEntity.deeplinkReportType = type != null ? type.value : 0;
                }
                ReportModel.reportClick(adm);
                break;

            case 2:
                // Type 2 has no market or download step: a failed deep link goes straight to the
                // LDP, then to the DEEPLINK_FAIL click report.
                if (!TextUtils.isEmpty(model.getDurl()) && tryOpenDeeplink(context, adm, model.getDurl()))
                    return;
                if (!TextUtils.isEmpty(model.getLdp())) {
                    openLandingPage(context, adm, null);
                    return;
                }
                if (adm.getReportEntity() != null) {
                    ReportEntity reportEntity = adm.getReportEntity();
                    ReportEntity.DeeplinkReportType type = ReportEntity.DeeplinkReportType.DEEPLINK_FAIL;
                    reportEntity.deeplinkReportType = type != null ? type.value : 0;
                }
                ReportModel.reportClick(adm);
                break;

            // Type 0 skips deep links, market links and downloads entirely.
            case 0:
                if (!TextUtils.isEmpty(model.getLdp())) {
                    openLandingPage(context, adm, null);
                    return;
                }
                if (adm.getReportEntity() != null) {
                    ReportEntity reportEntity = adm.getReportEntity();
                    ReportEntity.DeeplinkReportType type = ReportEntity.DeeplinkReportType.DEEPLINK_FAIL;
                    reportEntity.deeplinkReportType = type != null ? type.value : 0;
                }
                ReportModel.reportClick(adm);
                break;

            case 5:
                String appId = "";
                // The WeChat appId comes from the global config, not from the ad. Without a config
                // it stays empty and the launch block is skipped.
                if (ConfigProvider.getInstance() != null) {
                    appId = ConfigProvider.getInstance().wxAppId;
                }
                String userName = model.getWxMiniProgramId();
                String path = model.getWxPath();
                // Every break out of this labelled block lands on the LDP fallback below; only a
                // launch reported as started returns early.
                wxLaunch:
                {
                    if (!TextUtils.isEmpty(appId)) {
                        try {
                            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                        } catch (ClassNotFoundException e) {
                            Logger.warn("WXLaunchUtils", "微信 SDK 未引入，请在 app 的 build.gradle 中添加: api 'com.tencent.mm.opensdk:wechat-sdk-android:+'");
                            break wxLaunch;
                        }

                        // The one-element array lets the callback lambda write a result that this
                        // method can read. It is checked as soon as launch returns, so a callback
                        // that has not run by then leaves it false.
                        boolean[] launched = {false};
                        try {
                            WeChatMiniProgramLauncher.launch(context, appId, userName, path, ok -> launched[0] = ok);
                        } catch (Throwable e) {
                            Logger.info("WXLaunchUtils", "打开微信小程序失败", e);
                            break wxLaunch;
                        }
                        if (!launched[0]) break wxLaunch;
                        // The click is reported only after the launcher answers that it started.
                        ReportModel.reportClick(adm);
                        return;
                    }
                    // Reached only when appId is empty; it also falls through to the LDP.
                    Logger.warn("WXLaunchUtils", "微信 appId不能为空");
                }
                if (!TextUtils.isEmpty(model.getLdp())) {
                    openLandingPage(context, adm, null);
                    return;
                }
                if (adm.getReportEntity() != null) {
                    ReportEntity reportEntity = adm.getReportEntity();
                    ReportEntity.DeeplinkReportType type = ReportEntity.DeeplinkReportType.DEEPLINK_FAIL;
                    reportEntity.deeplinkReportType = type != null ? type.value : 0;
                }
                ReportModel.reportClick(adm);
                break;
        }
    }

    /**
     * Download URL 验证失败的降级处理.
     * 记录日志, 有 LDP 时打开落地页 (由其上报点击), 否则直接上报点击.
     */
    public static void handleVerifyFailure(AdModel model, Context context, AdBase<?> adm) {
        // This also runs when the download URL is not http(s), so the verify-fail log line is
        // written even though no request was made.
        Logger.info(LogBuilder.create("AdClickUtil.onAdClick ..... verifyDownload fail @ ")
                .append(model.getDownloadUrl()).toString());
        // 降级: LDP
        if (!TextUtils.isEmpty(model.getLdp())) {
            openLandingPage(context, adm, null);
        } else {
            ReportModel.reportClick(adm);
        }
    }


    /**
     * 是否为 APP 下载类广告（下载类型 1 或 4）.
     */
    public static boolean isAppDownloadType(AdModel model) {
        // A null model counts as not a download ad.
        if (model == null) return false;
        return model.getDownloadType() == 1
                || model.getDownloadType() == 4;
    }

    /**
     * 显示下载确认弹窗，用户确认后通过[com.welbetia.sdk.net.DownloadManager]执行下载
     *
     * @param activity      上下文Activity（弹窗需在Activity上下文中显示）
     * @param context       应用上下文
     * @param adm           广告数据模型，用于获取应用名称等信息
     * @param url           下载链接
     */
    public static void showDownloadConfirm(Activity activity,
                                           Context context,
                                           AdBase<?> adm,
                                           String url) {
        // The download click is reported here, before the dialog, so it counts even if the
        // dialog is never shown.
        ReportModel.reportClick(adm);
        // 如果调用方传入的 Activity 不可用，尝试从 Context 链中追溯
        Activity targetActivity = activity;
        // A missing, finishing or destroyed Activity is replaced by one found from the context.
        // That is the context itself when it is an Activity, otherwise the first Activity met by
        // unwrapping base contexts.
        if (targetActivity == null || targetActivity.isFinishing() || targetActivity.isDestroyed()) {
            if (context instanceof Activity) {
                targetActivity = (Activity) context;
            } else {
                targetActivity = null;
                Context ctx = context;
                // The walk stops at the first Activity or at a context that is not a
                // ContextWrapper, leaving null when none is found.
                while (ctx instanceof ContextWrapper) {
                    if (ctx instanceof Activity) {
                        targetActivity = (Activity) ctx;
                        break;
                    }
                    ctx = ((ContextWrapper) ctx).getBaseContext();
                }
            }
        }
        final Activity finalActivity = targetActivity;

        // 提取应用名称
        String appName = "未知应用";
        // The dialog's app name falls back from the model's app name to the app info name, then
        // the package name, then the built-in default.
        if (adm != null && adm.getAdm() != null) {
            AdModel model = adm.getAdm();
            if (!TextUtils.isEmpty(model.getAppName())) {
                appName = model.getAppName();
            } else if (model.getAppInfo() != null) {
                if (!TextUtils.isEmpty(model.getAppInfo().getName())) {
                    appName = model.getAppInfo().getName();
                } else if (!TextUtils.isEmpty(model.getAppInfo().getPackage_name())) {
                    appName = model.getAppInfo().getPackage_name();
                }
            }
        }

        final String finalAppName = appName;

        // 弹窗需在 UI 线程显示
        String message = context.getString(R.string.hx_download_confirm, finalAppName);

        // Without a live Activity the dialog cannot be attached, so the method stops with only the
        // click reported.
        if (finalActivity == null || finalActivity.isFinishing() || finalActivity.isDestroyed()) {
            Logger.error("AdClickUtil", "Cannot show download dialog: activity is unavailable, return directly");
            return;
        }
        // Activity.runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so callers on any thread get the dialog built on the UI thread.
        finalActivity.runOnUiThread(() -> {
            showDownloadDialog(finalActivity, message, context, adm, finalAppName, url);
        });
    }

    /**
     * Checks the Activity again before building the dialog, since it may have finished between the
     * caller's check and this call.
     */
    public static void showDownloadDialog(Activity activity, String message, Context context, AdBase<?> adm, String appName, String url) {

        // 检查 Activity 有效性（切到主线程后 Activity 可能已被销毁）
        if (activity.isFinishing() || activity.isDestroyed()) {
            Logger.error("AdClickUtil", "Cannot show download dialog: activity is finishing / destroyed, return directly");
            return;
        }

        DownloadDialog dialog = new DownloadDialog(activity, message);
        // Each button text is stored in the dialog's field and, when the button view is non-null,
        // also set on it directly.
        String cancelText = dialog.cancelText = context.getString(R.string.hx_cancel);
        TextView cancelButton = dialog.cancelButton;
        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
        String confirmText = dialog.confirmText = context.getString(R.string.hx_download_now);
        TextView confirmButton = dialog.confirmButton;
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
        // The lifecycle observer is built by the ad under the key "download_confirm"; with no ad
        // there is none.
        dialog.lifecycleObserver = adm != null ? adm.createManagedDialogLifecycleObserver("download_confirm") : null;
        // Confirming starts the download with the caller's context; any exception from starting it
        // is only logged.
        dialog.onConfirmListener = view -> {
            Logger.info("AdClickUtil", "User confirmed download for: " + appName);
            try {
                startDownload(context, adm, url);
            } catch (Exception e) {
                Logger.log(e, LogBuilder.create("Error executing download: "), "AdClickUtil");
            }

        };
        // Cancelling only writes a log line.
        dialog.onCancelListener = view -> {
            Logger.info("AdClickUtil", "User canceled download, trying fallback");

        };
        dialog.show();

    }

    public static void startDownload(Context context, AdBase adm, String downloadUrl) {
        // 提取应用名称
        String appName = "未知应用";
        // The name falls back as in showDownloadConfirm and becomes the file name. It gets ".apk"
        // appended and each whitespace run becomes one underscore, so "My  App" is saved as
        // "My_App.apk".
        if (adm != null && adm.getAdm() != null) {
            AdModel model = adm.getAdm();
            if (!TextUtils.isEmpty(model.getAppName())) {
                appName = model.getAppName();
            } else if (model.getAppInfo() != null) {
                if (!TextUtils.isEmpty(model.getAppInfo().getName())) {
                    appName = model.getAppInfo().getName();
                } else if (!TextUtils.isEmpty(model.getAppInfo().getPackage_name())) {
                    appName = model.getAppInfo().getPackage_name();
                }
            }
        }

        // 生成文件名
        String fileName = appName + ".apk";
        if (fileName.trim().isEmpty()) {
            // 降级：从 URL 提取文件名
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
            if (!fileName.endsWith(".apk")) {
                fileName = "download.apk";
            }
        }
        // 去除文件名中的空格
        fileName = fileName.replaceAll("\\s+", "_");

        // 获取缓存目录
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        String fileLocation;
        // The external app cache is tried first, then the internal cache; with neither, the
        // download is dropped with a warning.
        if (cacheDir == null) {
            // 降级到内部缓存
            cacheDir = context.getApplicationContext().getCacheDir();
        }
        if (cacheDir == null) {
            Logger.warn("AdClickUtil", "无法获取缓存目录");
            return;
        }
        fileLocation = cacheDir.getAbsolutePath();

        // 创建下载任务
        Map<String, String> headMap = (adm != null && adm.getAdm() != null)
                ? adm.getAdm().getHeadReport() : null;
        // createTask receives the ad model's head-report map, or null without a model, along with
        // the URL, cache path and file name.
        DownloadTask task = DownloadManager.getInstance().createTask(
                downloadUrl,
                fileLocation,
                fileName,
                headMap
        );
        // A null task means nothing was created, so start is never called.
        if (task == null) {
            Logger.warn("AdClickUtil", "创建下载任务失败");
            return;
        }

        Logger.info("AdClickUtil",
                LogBuilder.create("executeDownload: missionID=").append(task.missionId)
                        .append(", fileName=").append(fileName).toString());
        // 获取 DownloadManager 并开始下载
        DownloadManager manager = DownloadManager.getInstance();
        // The task is started by its mission id on the same singleton that created it.
        manager.start(task.missionId);
    }

    /**
     * 打开广告落地页: 内置浏览器或系统浏览器.
     *
     * @param context  应用上下文
     * @param adm      广告数据模型
     * @param ldpUrl   传给内置落地页的 URL, 可为 null
     */
    public static void openLandingPage(Context context, AdBase<?> adm, String ldpUrl) {
        // A null ad opens nothing and reports nothing.
        if(adm == null) return;
        // The click is tagged H5 and reported before any launch, so it is counted even if the page
        // or browser then fails to open.
        if (adm.getReportEntity() != null) {
            ReportEntity.DeeplinkReportType type = ReportEntity.DeeplinkReportType.DEEPLINK_H5;
            adm.getReportEntity().deeplinkReportType = type != null ? type.value : 0; // H5
        }
        ReportModel.reportClick(adm);

        // Without a model or AddC settings, the in-app landing page is the default.
        if (adm.getAdm() == null || adm.getAdm().getAddC() == null) {
            adm.onBeforeOpenInAppLandingPage();
            LandingPageLauncher.open(context, adm, ldpUrl);
            return;
        }

        // onBeforeOpenInAppLandingPage is called on the ad just before each in-app launch, on both
        // in-app paths.
        if (adm.getAdm().getAddC().isOpenInAppBrowser()) {
            adm.onBeforeOpenInAppLandingPage();
            LandingPageLauncher.open(context, adm, ldpUrl);
        } else { // open with system browser
            // The system browser opens ldpUrl when given, else the model's LDP.
            String url = ldpUrl != null ? ldpUrl : adm.getAdm().getLdp();
            // An empty URL opens nothing, though the click has already been reported.
            if (!StringUtils.isNullOrEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the intent start from a non-Activity context such as the
                    // application context. A failure to start, such as no browser being found, is
                    // only logged.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger.log(e, LogBuilder.create("open browser error: "), "AdClickUtil");
                }
            }
        }
    }

    /**
     * 尝试通过深链打开目标应用, 并上报深链尝试 / 已安装 / 未安装事件.
     *
     * @param context  上下文
     * @param adm      广告数据模型
     * @param deeplink 深链地址
     * @return 成功发起跳转返回 true
     */

    public static boolean tryOpenDeeplink(Context context, AdBase<?> adm, String deeplink) {
        // A null ad or a null model returns false before any state change or report.
        if(adm == null) return false;

            AdModel model = adm.getAdm();
            if (model == null) return false;

            // 状态机：准备尝试
            adm.initDeeplinkStateMachine();
            // The state machine is initialised for each attempt and gets event 1 before any
            // report; event 6 follows only on the not-installed path.
            if (adm.getDeeplinkStateMachine() != null){
                adm.getDeeplinkStateMachine().onEvent(1);
            }

            // The attempt report is sent whether or not the app is installed. The flag is set on
            // the model first, then findReportUrls picks the model's URLs for the
            // DEEPLINK_ATTEMPT_LAUNCH type.
            AdModel adModel = ReportModel.getAdm(adm);
            Logger.debug("ReportModel", "reportDeeplinkAttemptLaunch");
            if (adModel == null) {
                Logger.debug("ReportModel", "adm is null");
            } else {
                adModel.setReportDeeplinkAttemptLaunch(true);
                ReportModel.sendReports(adm,
                        ReportModel.findReportUrls(adModel, ReportType.DEEPLINK_ATTEMPT_LAUNCH.getNumber()));
            }

            try {
                // The install check is given the deep link string itself.
                if (PackageUtil.isInstalled(context, deeplink)) {

                    if (adm.getReportEntity() != null) {
                        // On success, deeplinkStatus becomes 1. The installed report is sent, the
                        // click is reported and the click is recorded against the ad key, all
                        // before the intent is started.
                        adm.getReportEntity().deeplinkStatus = 1; // success
                    }
                    AdModel reportAdModel = ReportModel.getAdm(adm);
                    Logger.debug("ReportModel", "reportDeeplinkInstalled");
                    if (reportAdModel == null) {
                        Logger.debug("ReportModel", "adm is null");
                    } else {
                        reportAdModel.setReportDeeplinkInstalled(true);
                        ReportModel.sendReports(adm,
                                ReportModel.findReportUrls(reportAdModel, ReportType.DEEPLINK_INSTALLED.getNumber()));
                    }

                    ReportModel.reportClick(adm);

                    // 记录点击
                    ImpressionTracker.recordClick(model.getAdKey());

                    Intent intent = null;
                    Uri uri = Uri.parse(deeplink);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With isSkipPopup, the intent is wrapped in a chooser with an empty title;
                    // the chooser carries NEW_TASK as well.
                    if (model.getAddC() != null && model.getAddC().isSkipPopup()) {
                        Intent chooser = Intent.createChooser(intent, "");
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooser);
                    } else {
                        context.startActivity(intent);
                    }
                    // true tells onAdClick that this route was taken, so it stops there.
                    return true;
                } else {
                    // Not installed: deeplinkStatus becomes 2, the state machine gets event 6 and
                    // the not-installed report is sent. The method then returns false with no
                    // click reported.
                    if (adm.getReportEntity() != null) {
                        adm.getReportEntity().deeplinkStatus = 2; // fail not install
                    }

                    // 状态机：未安装
                    if (adm.getDeeplinkStateMachine() != null){
                        adm.getDeeplinkStateMachine().onEvent(6);
                    }
                    AdModel reportAdModel = ReportModel.getAdm(adm);
                    Logger.debug("ReportModel", "reportDeeplinkNotInstall");
                    if (reportAdModel == null) {
                        Logger.debug("ReportModel", "adm is null");
                    } else {
                        reportAdModel.setReportDeeplinkNotInstall(true);
                        ReportModel.sendReports(adm,
                                ReportModel.findReportUrls(reportAdModel, ReportType.DEEPLINK_NOT_INSTALL.getNumber()));
                    }
                }
            } catch (Exception e) {
                // Any exception from the check, the reports or the launch is logged and leads to
                // false, so the caller moves on to its next route.
                Logger.warn("AdClickUtil", e.getMessage());
            }


        return false;
    }


}
