/*
 * Sets up the process-wide application object: it exposes itself through the companion, owns a
 * ViewModelStore that outlives every activity, and records which activity is currently resumed.
 * onCreate first installs a crash reporter, then registers for whole-app foreground/background
 * events and activity callbacks before starting the analytics, device-identifier and WebView
 * setup. Coming to the foreground may start IntersTimer and starts KeepAliveService if it is not
 * already running. Going to the background cancels the timer. initADSDK is separate and runs only
 * when a caller invokes it.
 */
package com.garnolio.fj

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.config.AdConfig
import com.cssky.adadapter.config.AdPlatformType
import com.cssky.adadapter.config.PlacementID
import com.cssky.adadapter.listener.AdSdkInitCallback
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.garnolio.fj.ad.Config
import com.garnolio.fj.ad.IntersTimer
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.utils.CrashHandler
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.data.model.remote.user.UserInfoData
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.service.KeepAliveService
import com.garnolio.fj.viewmodel.ads.AdsViewModel
import com.garnolio.fj.viewmodel.login.LoginViewModel
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.runBlocking

class App : Application(), ViewModelStoreOwner, DefaultLifecycleObserver {

    companion object {
        /**
         * Assigned at the start of onCreate, so any companion getter used before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
        var initAdSdkSuccess: Boolean = false
        /**
         * onStart reads this flag, so while it is false, returning to the foreground does not
         * start IntersTimer, though onStop still cancels it.
         */
        var canStartIntersTimer: Boolean = false
        /**
         * Returns null after the tracked activity pauses or is destroyed, until another activity
         * resumes.
         */
        fun getCurrentActivity(): Activity? = instance.currentActivity
        /**
         * The view model is built lazily on the first call and then reused, so every caller gets
         * the same instance for the life of the process.
         */
        fun getAdsViewModel(): AdsViewModel = instance.adsViewModel
        fun getLoginViewModel(): LoginViewModel = instance.loginViewModel
    }

    // 应用级别的ViewModelStore
    private val appViewModelStore = ViewModelStore()
    
    // 使用ViewModelProvider获取AdsViewModel实例
    private val adsViewModel: AdsViewModel by lazy { 
        // ViewModelProvider(this) resolves through getViewModelStore to appViewModelStore, so the
        // view model is tied to the process rather than to any activity.
        ViewModelProvider(this).get(AdsViewModel::class.java)
    }
    
    // 使用ViewModelProvider获取LoginViewModel实例
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }
    
    // ViewModelStoreOwner接口实现
    override fun getViewModelStore(): ViewModelStore = appViewModelStore

    private var currentActivity: Activity? = null

    /**
     * Mutable state shared across the app with no synchronization; recordsId starts out empty.
     */
    var userInfo: UserInfoData = UserInfoData()
    var recordsId: String = ""

    override fun onCreate() {
        super<Application>.onCreate()
        // This must run before any other step so that code reached during initialization can
        // already use the companion getters.
        instance = this;
        
        LogUtil.d("App","start -> " + System.currentTimeMillis())

        // 初始化异常捕获器
        initCrashHandler()

        // 注册应用生命周期观察者
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // 注册Activity生命周期回调
        registerActivityLifecycle()

        //umeng
        UMConfigure.preInit(this, getResources().getString(R.string.um_appkey), getResources().getString(R.string.channel))
        // oaid
        DeviceIdentifier.register(this)
        //deviceId
        DeviceIDManager.startCollectDeviceId()

        //webview
        var processName = getProcessName()
        // A process whose name differs from the package name is a secondary process, and WebView
        // needs a distinct data directory there. The suffix must be set before any WebView is
        // created in that process.
        if (packageName != processName)
            WebView.setDataDirectorySuffix(processName)
    }

    /**
     * 注册Activity生命周期回调
     */
    private fun registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                LogUtil.d("onActivityResumed -> " + activity.localClassName)
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {
                // If another activity has already resumed and replaced the reference, its record
                // is kept; only the activity being paused is cleared.
                if (currentActivity == activity) {
                    currentActivity = null
                }
                val className = activity.localClassName
                if (className.contains("MainActivity")) {
                    isMainActivityVisible = false
                }

            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Also cleared on destroy so that no reference to a finished activity is kept.
                if (currentActivity == activity) {
                    currentActivity = null
                }
            }
        })
    }

    /**
     * 初始化异常捕获器
     * 配置上报接口和回调处理
     */
    private fun initCrashHandler() {
        // 创建一个Repository实例用于网络请求
        val systemRepository = SystemRepository()
        
        // 设置异常捕获器
        
        CrashHandler.instance.run {
            init(this@App)
            
            // 设置异常上报回调
            setCrashReportCallback { crashInfo ->
                LogUtil.e("CrashHandler", "捕获到异常: ${crashInfo.exceptionName}")
                LogUtil.e("CrashHandler", crashInfo.stackTrace)
                
                // 获取应用的versionCode
                val versionCode = crashInfo.appInfo["versionCode"] as String? ?: "unknown"
                
                // 上报异常到服务器
                runBlocking {
                    systemRepository.reportCrash(crashInfo, versionCode)
                }
            }
        }
    }

    private var isMainActivityVisible = false

    /**
     * ProcessLifecycleOwner calls this when the first activity of the app starts, not once for
     * each activity.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // 应用进入前台
        LogUtil.d("App", "应用进入前台")
        if (canStartIntersTimer) {
            IntersTimer.start()
        }
        
        // 检查KeepAliveService是否已经在运行
        val isServiceRunning = try {
            // A missing service or any exception counts as not running, so in those cases the
            // service start is attempted.
            val activityManager = getSystemService(ACTIVITY_SERVICE) as? android.app.ActivityManager
            // Int.MAX_VALUE puts no limit on the number of entries. The match compares the class
            // name against KeepAliveService.
            activityManager?.getRunningServices(Int.MAX_VALUE)?.any {
                it.service.className == KeepAliveService::class.java.name
            } ?: false
        } catch (e: Exception) {
            false
        }
        
        if (!isServiceRunning) {
            // 启动后台保活服务
            KeepAliveService.start(this)
        } else {
            LogUtil.d("KeepAliveService", "服务已在运行，跳过启动")
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // 应用进入后台
        LogUtil.d("App", "应用进入后台")
        // Runs when the last visible activity stops, pairing with the start in onStart.
        IntersTimer.cancel()

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

    }

    /**
     * Each PlacementID slot is filled from Config; the fullscreen slot takes Config.insertAdId and
     * the csj splash slot takes Config.csjSplashAdId.
     */
    fun initADSDK(callback:  () -> Unit) {
        LogUtil.d("ADSDK init","initADSDK -> " + System.currentTimeMillis())
        // 配置广告SDK
        val config = AdConfig(
            AdPlatformType.TAKU, PlacementID(
                appID = Config.appId,
                appKey = Config.appKey,
                rewardPlacementID = Config.rewardPlacementID,
                fullscreenPlacementID = Config.insertAdId,
                feedPlacementID = Config.feedPlacementID,
                bannerPlacementID = Config.bannerAdId,
                splashPlacementID = Config.splashAdId,
                csjsplashPlacementID = Config.csjSplashAdId
            )
        )

        // 初始化SDK
        try {
            // The callback may run on whatever thread the SDK uses to report its result.
            AdManager.init(this, AdPlatformType.TAKU, config, object : AdSdkInitCallback {
                override fun onSuccess() {
                    LogUtil.d("ADSDK","init -> success -> " + System.currentTimeMillis())
                    // Success, failure and a throwing init all invoke the callback, so callers
                    // always proceed.
                    callback()
                }

                override fun onFailed(errorCode: Int, errorMsg: String?) {
                    LogUtil.d("ADSDK","init -> fail: errorCode=$errorCode|errorMsg=$errorMsg -> " + System.currentTimeMillis())
                    callback()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.d("ADSDK","init exception: " + e.message + "  " + System.currentTimeMillis())
            callback()
        }
    }

}
