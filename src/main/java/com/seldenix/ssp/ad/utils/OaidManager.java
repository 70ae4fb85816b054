/*
 * Obtains the device OAID from the MSA identifier SDK, which is found by reflection so the code
 * runs without it. loadSdkClasses looks up the helper class, then tries three known package
 * layouts for the listener and supplier types, and caches them in static fields. requestOaid
 * answers from the cached OAID when it has one. Otherwise it loads a native library, runs legacy
 * and certificate setup, registers one shared dynamic-proxy listener and calls InitSdk. A
 * per-request AtomicBoolean ensures that only the first of the listener, a 100 ms main-thread
 * timeout or a failure path answers the caller.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seldenix.ssp.ad.callback.ValueCallback;
import com.seldenix.ssp.ad.core.log.LogDispatcher;
import com.seldenix.ssp.ad.core.log.LogRecord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OaidManager {
    // 证书文件在 assets 目录下的路径，由外部通过 setAssetPath 设置
    private static String assetPath;

    /**
     * Reports availability by trying to load the SDK classes, so calling it also caches them for
     * requestOaid.
     */
    public static boolean isAvailable() {
        return loadSdkClasses();
    }

    /**
     * 外部调用，修改证书文件路径生效
     * @param path assets目录下的相对路径，如 "msa/msa_strategy.pem"
     */
    public static void setAssetPath(String path) {
        // Takes effect at the next requestOaid, because readPemFromAssets reads this field on
        // every call and does not cache the certificate.
        assetPath = path;
    }

    /**
     * Candidate native library names, tried in list order; loadLibrary stops at the first one that
     * loads.
     */
    private static final List<String> libraryNames = Arrays.asList("msaoaidsec", "secsdk", "nllvm1632808251147706677", "nllvm1630571663641560568", "nllvm1623827671");

    /**
     * Set once any library loads, so later requests skip the attempts. If none loads it stays
     * false, and every request retries the whole list.
     */
    private static boolean loaded = false;

    public static void loadLibrary() {
        if (loaded) return;
        for (String libName : libraryNames) {
            try {
                System.loadLibrary(libName);
                loaded = true;
                Logger.info("MsaOaidManager", "Successfully loaded SO library: " + libName);
                return;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Filled by loadSdkClasses. libraryClass stays null for the newest layout, which tells
     * requestOaid to skip the legacy JLibrary setup.
     */
    private static Class<?> helperClass;
    private static Class<?> listenerClass;
    private static Class<?> supplierClass;
    private static Class<?> libraryClass;
    /**
     * Last valid OAID. The listener proxy writes it and requestOaid reads it, possibly on
     * different threads, hence volatile.
     */
    private static volatile String oaid = "";

    private static boolean loadSdkClasses() {
        // The cache check ignores libraryClass because the newest layout never sets it.
        if (helperClass != null && listenerClass != null && supplierClass != null) {
            return true;
        }

        // forName with initialize=false only checks that the classes exist; it does not run the
        // SDK's static initialisers.
        ClassLoader cl = OaidManager.class.getClassLoader();

        // 1. 加载 MsaHelper (核心依赖)
        try {
            helperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", false, cl);
        } catch (Throwable e) {
            return false; // 关键依赖缺失，整个 MSA 功能不可用
        }

        // 2. 尝试新版路径
        try {
            listenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", false, cl);
            supplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier", false, cl);
            return true;
        } catch (Throwable e) {
            // Continue
        }

        // 3. 尝试旧版路径
        try {
            listenerClass = Class.forName("com.bun.supplier.IIdentifierListener", false, cl);
            supplierClass = Class.forName("com.bun.supplier.IdSupplier", false, cl);
            // Older layouts also need JLibrary; requestOaid uses its presence to decide whether to
            // call InitEntry.
            libraryClass = Class.forName("com.bun.miitmdid.core.JLibrary", false, cl);
            return true;
        } catch (Throwable e) {
            // Continue
        }

        // 4. 尝试更旧版路径
        try {
            listenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener", false, cl);
            supplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier", false, cl);
            libraryClass = Class.forName("com.bun.miitmdid.core.JLibrary", false, cl);
            return true;
        } catch (Throwable e) {
            // Continue
        }

        Logger.error("MsaOaidManager", "MSA Helper found, but Listener/Supplier paths are unrecognized.");
        return false;
    }

    /**
     * Returns the OAID known at return time, which is empty unless the listener already fired
     * during InitSdk. The lasting answer arrives through callback: the OAID, or "" after the
     * timeout or a failure.
     */
    public static String requestOaid(Context context, final ValueCallback<String> callback) {
        // A cache hit answers at once without calling the SDK again.
        if (!TextUtils.isEmpty(oaid)) {
            callback.accept(oaid);
            return oaid;
        }
        // Without the SDK classes the callback gets an empty string at once.
        if (!loadSdkClasses()) {
            callback.accept("");
            return "";
        }

        // Whichever of the listener, the timeout or a failure path sets this first is the only one
        // that answers this request.
        final AtomicBoolean isCallbackInvoked = new AtomicBoolean(false);

        // Load failures are swallowed inside loadLibrary, so InitSdk is attempted either way.
        loadLibrary();

        try {
            // 旧版兼容：JLibrary.classLoader 为空时显式调用 JLibrary.InitEntry
            try {
                if (libraryClass != null) {
                    // classLoader is a static field, so the class object is passed as the
                    // receiver; only the older layouts reach this.
                    Object loader = libraryClass.getField("classLoader").get(libraryClass);
                    if (loader == null) {
                        libraryClass.getDeclaredMethod("InitEntry", Context.class)
                                .invoke(libraryClass, context);
                        Logger.info("MsaOaidManager", "JLibrary.InitEntry invoked for legacy support.");
                    }
                }
            } catch (Exception e) {
                // 忽略反射异常
            }

            // 1. 加载并且执行 InitCert 方法
            try {
                // An empty result, from a read failure or an unreadable path, skips InitCert
                // entirely.
                String pemCert = readPemFromAssets(context);
                if (!TextUtils.isEmpty(pemCert)) {
                    // 注意：InitCert 是静态方法，第一个参数传 null
                    helperClass.getDeclaredMethod("InitCert", Context.class, String.class)
                            .invoke(null, context, pemCert);
                    Logger.info("MsaOaidManager", "InitCert executed.");
                }
            } catch (NoSuchMethodException e) {
                // 没有这个方法时直接忽略并继续
                Logger.info("MsaOaidManager", "InitCert method not found, assuming SDK version <= 1.0.25.");
            } catch (Throwable t) {
                Logger.error("MsaOaidManager", "InitCert execution failed: " + t.getMessage());
            }

            // The proxy is built once and reused. Its handler answers the latest request, whose
            // callback and AtomicBoolean are kept in pendingCallback and pendingInvoked.
            pendingCallback = callback;
            pendingInvoked = isCallbackInvoked;
            // Only the first request builds the proxy. Its handler holds no per-request state, so
            // the callback and flag reach it through the static fields.
            if (listenerProxy == null) {
                listenerProxy = Proxy.newProxyInstance(
                        listenerClass.getClassLoader(),
                        new Class[]{listenerClass},
                        (proxy, method, args) -> {

                            Logger.info("MsaOaidManager", "OAID name: " + method.getName());
                            // 捕获异步回调方法
                            if ("OnSupport".equalsIgnoreCase(method.getName()) && args != null && args.length > 0) {
                                try {
                                    Object supplier;
                                    // 动态适配不同版本的回调参数结构
                                    if (args.length == 1) {
                                        // 回调只有 supplier 一个参数
                                        supplier = args[0];
                                    } else {
                                        // 回调有 code 和 supplier 两个参数
                                        supplier = args[1];
                                    }

                                    // A null supplier leaves oaid unchanged, and the callback
                                    // below still fires with its current value.
                                    if (supplier != null) {
                                        // isSupported 方法不存在时，默认认为能获取到
                                        boolean isSupported = true;
                                        try {
                                            Method isSupp = supplierClass.getDeclaredMethod("isSupported");
                                            // When isSupported is false, oaid is left unchanged
                                            // and the callback still runs with whatever value it
                                            // holds.
                                            isSupported = (Boolean) isSupp.invoke(supplier);
                                        } catch (NoSuchMethodException ignored) {
                                            // 方法不存在，直接去拿 OAID
                                        }

                                        if (isSupported) {
                                            Method getOAIDMethod = supplierClass.getDeclaredMethod("getOAID");
                                            String result = (String) getOAIDMethod.invoke(supplier);
                                            // An empty result, or either of the two all-zero
                                            // strings, is treated as no OAID and clears the cached
                                            // value.
                                            if (!TextUtils.isEmpty(result)
                                                    && !"00000000-0000-0000-0000-000000000000".equals(result)
                                                    && !"00000000000000000000000000000000".equals(result)) {
                                                oaid = result;
                                                Logger.info("MsaOaidManager", "OAID acquired: " + oaid);
                                            } else {
                                                oaid = "";
                                                Logger.error("MsaOaidManager", "Acquired OAID is invalid/empty.");
                                            }
                                        }
                                    }

                                } catch (Throwable e) {
                                    Logger.error("MsaOaidManager", "Error extracting OAID from supplier: " + e.getMessage());
                                }
                                // Tests the flag of the latest request. If the timeout claimed it
                                // first, the value is only logged, but oaid stays cached for the
                                // next requestOaid.
                                if (pendingInvoked.compareAndSet(false, true)) {
                                    // 在超时前回调结果
                                    if (pendingCallback != null) pendingCallback.accept(oaid != null ? oaid : "");
                                } else {
                                    Logger.log("MsaOaidManager", "OAID 获取成功，但 100ms 超时已触发，丢弃本次结果: " + oaid);
                                }
                            }
                            return null;
                        }
                );
            }

            int result;

            try {
                Logger.info("MsaOaidManager", " SDK version >= 1.1.0.");
                // If this newer six-argument signature is absent, NoSuchMethodException selects
                // the older three-argument InitSdk below.
                result = (int) helperClass.getDeclaredMethod("InitSdk",
                        Context.class, boolean.class, boolean.class, boolean.class, boolean.class, listenerClass
                ).invoke(null, context, false, true, false, false, listenerProxy);
            } catch (NoSuchMethodException e) {
                try {
                    Logger.info("MsaOaidManager", " SDK version <= 1.0.25.");
                    LogRecord log = LogRecord.create(e, "004", "MSA OAID Exception:");
                    LogDispatcher.getInstance().dispatch(log);
                    result = (int) helperClass.getDeclaredMethod("InitSdk",
                            Context.class, boolean.class, listenerClass
                    ).invoke(null, context, true, listenerProxy);
                } catch (Exception oldVersionEx) {
                    LogRecord log = LogRecord.create(oldVersionEx, "005", "MSA OAID Exception:");
                    LogDispatcher.getInstance().dispatch(log);
                    // If both signatures fail, the result is -1, which the check below handles as
                    // a failure.
                    result = -1;
                }
            }
            Logger.info("MsaOaidManager", "InitSdk Result Code: " + result);
            // 超过 100ms 仍未回调时，返回空字符串
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Runs 100 ms after InitSdk on the main looper. It answers "" only if nothing
                // claimed the flag first, so a later listener result is dropped for this caller.
                if (isCallbackInvoked.compareAndSet(false, true)) {
                    Logger.error("MsaOaidManager", "获取 OAID 100ms 超时，强制返回空值");
                    if (callback != null) callback.accept("");
                }
            }, 100);
            // For these two codes the answer is left to the listener or the timeout; the return
            // value is whatever oaid holds right now.
            if(result == 1008610){
                return oaid != null ? oaid : "";
            } else if(result == 1008614){
                return oaid != null ? oaid : "";
            } else {
                Logger.error("MsaOaidManager", "InitSdk failed with code: " + result);
                // Any other code ends the request at once; the timeout later finds the flag set
                // and does nothing.
                if (isCallbackInvoked.compareAndSet(false, true)) {
                    callback.accept("");
                }
                return "";
            }
        } catch (Throwable t) {
            Logger.error("MsaOaidManager", "requestOaid failed: " + t.getMessage());
        }
        // Reached only when an exception escaped the try block, because every path inside it
        // returns.
        if (isCallbackInvoked.compareAndSet(false, true)) {
            // 如果在反射或环境前置条件期间抛出异常
            callback.accept("");
        }
        return "";
    }

    /**
     * Returns the asset's text with a newline after each line, or "" on any failure, which
     * requestOaid treats as no certificate.
     */
    private static String readPemFromAssets(Context context) {
        String filePath = assetPath; // 使用可配置的路径

        try (InputStream is = context.getAssets().open(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.error("MsaOaidManager", "loadPemFromAssetFile failed: " + filePath);
            return "";
        }
    }

    /**
     * Created by the first request that passes the class checks and reused for every later InitSdk
     * call.
     */
    private static Object listenerProxy;
    /**
     * A newer request replaces these two fields, so an older caller is then answered only by its
     * own timeout or failure path.
     */
    private static volatile ValueCallback<String> pendingCallback;
    private static volatile AtomicBoolean pendingInvoked;

}
