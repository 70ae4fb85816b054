/*
 * Process-wide holder that builds one status detector, one screen-recording monitor and one
 * screenshot monitor from the application context, and forwards listener registration to the
 * monitors. getInstance creates it lazily with double-checked locking. destroy releases both
 * monitors and nulls all three components, after which the listener setters do nothing.
 */
package com.welbetia.sdk.device3;

import android.content.Context;

import com.welbetia.sdk.log.LogBuilder;
import com.welbetia.sdk.util.Logger;

/**
 * 手机状态管理类，提供手机状态检测的统一接口
 */
public final class PhoneStatusManager {

    /**
     * Volatile, so the unlocked read in getInstance sees a fully built manager. destroy does not
     * reset it, so later getInstance calls return this same object.
     */
    public static volatile PhoneStatusManager instance;

    public final Context appContext;
    public PhoneStatusDetector statusDetector;
    // 屏幕录制状态
    public ScreenRecordState screenRecordMonitor;

    /**
     * 是否已初始化
     */
    public volatile boolean initialized = false;
    // 截屏监听
    public ScreenShotMonitor screenShotMonitor;

    /**
     * 构造，内部保存 applicationContext
     *
     * @param context 上下文
     */
    public PhoneStatusManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.statusDetector = new PhoneStatusDetector(this.appContext);
        this.screenRecordMonitor = new ScreenRecordState(this.appContext);
        this.screenShotMonitor = new ScreenShotMonitor(this.appContext);
        this.initialized = true;
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static PhoneStatusManager getInstance(Context context) {
        if (instance == null) {
            // A null context yields null only while no instance exists. Once one exists, the
            // context argument is ignored, so a later call cannot bind the manager to another
            // context.
            if (context == null) {
                return null;
            }
            synchronized (PhoneStatusManager.class) {
                if (instance == null) {
                    instance = new PhoneStatusManager(context);
                }
            }
        }
        return instance;
    }

    public void setOnScreenRecordChangeListener(ScreenRecordState.ScreenRecordChangeListener listener) {
        // After destroy the monitor field is null, so the registration is silently dropped. The
        // screenshot setter below behaves the same way.
        if (screenRecordMonitor != null) {
            screenRecordMonitor.setOnScreenRecordChangeListener(listener);
        }
    }

    public void setOnScreenShotListener(ScreenShotMonitor.ScreenShotListener listener) {
        if (screenShotMonitor != null) {
            screenShotMonitor.setOnScreenShotListener(listener);
        }
    }

    /**
     * 销毁所有监听器、资源
     */
    public final synchronized void destroy() {
        // Stops a second destroy from running. If a release throws, the exception is logged and
        // initialized stays true, so a later destroy retries whichever monitor is still non-null.
        if (!initialized) {
            return;
        }

        try {
            if (screenRecordMonitor != null) {
                screenRecordMonitor.release();
                screenRecordMonitor = null;
            }
            if (screenShotMonitor != null) {
                screenShotMonitor.release();
                screenShotMonitor = null;
            }

            statusDetector = null;
            initialized = false;
            Logger.info("PhoneStatusManager", "Destroyed successfully");

        } catch (Exception e) {
            Logger.log(e, LogBuilder.create("Error destroying: "), "PhoneStatusManager");
        }
    }

}
