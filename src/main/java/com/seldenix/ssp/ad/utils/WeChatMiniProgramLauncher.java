/*
 * Opens a WeChat mini program through the WeChat OpenSDK, reached entirely by reflection. launch
 * creates the API object, registers the app id, and checks that WeChat is installed and recent
 * enough. It then builds, fills and validates a WXLaunchMiniProgram request and sends it. Any step
 * that fails reports false to the callback and stops the sequence. The helpers catch their own
 * exceptions and return null or false, and launch's catch reports anything else as false.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;

import com.seldenix.ssp.ad.callback.ValueCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class WeChatMiniProgramLauncher {

    /**
     * 启动微信小程序。
     *
     * @param context        application or activity context.
     * @param appId          微信开放平台上的应用 App ID。
     * @param userName       目标小程序的原始 ID。
     * @param path           要打开的小程序页面路径。
     * @param resultCallback 接收是否启动成功的回调。
     */
    public static void launch(final Context context,
                              final String appId,
                              final String userName,
                              final String path,
                              final ValueCallback<Boolean> resultCallback) {

        try {
            // 1. 创建 API 并注册到微信
            final Object api = createApi(context, appId);
            // Null means the SDK classes are missing or createWXAPI threw.
            if (api == null) {
                resultCallback.accept(false);
                return;
            }

            // 进行微信注册
            registerWithWeChat(api, appId);

            // Registration failures are only logged, so this install check still runs after a
            // failed registerApp.
            if (!isAppInstalled(api)) {
                resultCallback.accept(false);
                return;
            }

            if(!isSupportApi(api)) {
                resultCallback.accept(false);
                return;
            }
            // 2. 创建并配置请求对象
            final Object req = createRequest();
            if (req == null) {
                resultCallback.accept(false);
                return;
            }
            // Errors here are swallowed, so a field that could not be set goes unnoticed;
            // validateRequest's checkArgs is the only check before sending.
            configureRequest(req,userName, path);
            if (!validateRequest(req)) {
                resultCallback.accept(false);
                return;
            }

            // 3. 发送启动小程序请求
            if (sendRequest(api, req)) {
                // The callback reports the boolean that sendReq itself returned.
                resultCallback.accept(true);
            } else {
                resultCallback.accept(false);
            }

        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","wechat error: "+e.getMessage());
            resultCallback.accept(false);
        }
    }
    /**
     * Sets the request's public fields by name. A null or empty path is stored as "",
     * miniprogramType is set to 0 and extData to "". It stops at the first field that cannot be
     * set.
     */
    private static void configureRequest(Object req, String userName, String path) {
        try {
            final Class<?> wxMiniProgramReq = req.getClass();

            Field field = wxMiniProgramReq.getField("userName");
            field.set(req, userName);

            field = wxMiniProgramReq.getField("path");
            if (path == null || path.isEmpty()) {
                field.set(req, "");
            } else {
                field.set(req, path);
            }

            field = wxMiniProgramReq.getField("miniprogramType");
            field.set(req, 0);
          field = wxMiniProgramReq.getField("extData");
          field.set(req, "");

        } catch (Exception e) {

        }
    }
    /**
     * A missing checkArgs method, or a result that is not a Boolean, counts as an invalid request.
     */
    private static boolean validateRequest(Object req) {
        try {
            final Method checkArgsMethod = req.getClass().getMethod("checkArgs");
            return (Boolean) checkArgsMethod.invoke(req);
        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","checkArgs Exception: "+e.getMessage());
            return false;
        }
    }

    /**
     * 创建微信 API 实例。
     */
    private static Object createApi(Context context, String appId) {
        try {
            // When the SDK is absent, ClassNotFoundException is caught and the method returns
            // null.
            final Class<?> apiFactory = Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            final Method createApiMethod = apiFactory.getMethod("createWXAPI", Context.class, String.class);
            return createApiMethod.invoke(null, context, appId);
        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","createWXAPI Exception: "+e.getMessage());
            return null;
        }
    }

    /**
     * 将应用注册到微信。
     */
    private static void registerWithWeChat(Object api, String appId) {
        try {
            final Method registerApp = api.getClass().getMethod("registerApp", String.class);
            registerApp.invoke(api, appId);
        } catch (Exception regEx) {
            Logger.error("WeChatMiniProgram","注册应用到微信失败 Exception: "+regEx.getMessage());
        }
    }

    // 是否安装微信
    private static boolean isAppInstalled(Object api) {
        try {
            final Method isWXAppInstalledMethod = api.getClass().getMethod("isWXAppInstalled");
            // A missing method or a failed unboxing reads as "not installed".
            return (boolean) isWXAppInstalledMethod.invoke(api);
        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","isWXAppInstalled Exception:  "+e.getMessage());
            return false;
        }
    }

    // 当前版本是否支持小程序
    private static boolean isSupportApi(Object api) {
        try {
            final Method getWXAppSupportAPIMethod = api.getClass().getMethod("getWXAppSupportAPI");
            final int wxSdkVersion = (int) getWXAppSupportAPIMethod.invoke(api);

            // Support levels below 19 make launch report false.
            return wxSdkVersion >= 19;
        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","isWXAppSupportAPI Exception: "+e.getMessage());
            return false;
        }
    }

    private static Object createRequest() {
        try {
            // The "$" names Req as a nested class of WXLaunchMiniProgram; it needs a public
            // no-argument constructor.
            final Class<?> wxMiniProgramReq = Class.forName("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram$Req");
            final Constructor<?> wxMiniProgramReqCon = wxMiniProgramReq.getConstructor();
            return wxMiniProgramReqCon.newInstance();
        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","createMiniProgramReq Exception: "+e.getMessage());
            return null;
        }
    }

    /**
     * 发送请求，启动小程序
     */
    private static boolean sendRequest(Object api, Object req) {
        try {

            // sendReq is declared with a BaseReq parameter, so the method lookup must use that
            // class and not the request's own class.
            final Class<?> baseReq = Class.forName("com.tencent.mm.opensdk.modelbase.BaseReq");
            final Method sendReqMethod = api.getClass().getMethod("sendReq", baseReq);
            return (boolean) sendReqMethod.invoke(api, req);

        } catch (Exception e) {
            Logger.error("WeChatMiniProgram","sendReq Exception: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
