/*
 * Runs the launch screen: it loads remote configuration, makes sure the user is logged in, shows a
 * splash ad, then moves on to SplashAdsActivity. initData starts the configuration load and a 100
 * ms progress timer. The configuration result stores the ad settings and starts the ad SDK. It
 * then either validates a stored token or runs a device-ID chain (box ID, then OAID, then UMID as
 * a fallback) that ends in loginByIdentity. Whichever login path succeeds fetches user info, and
 * that result shows the splash ad. goMain is the single exit, reached by the 7 s timer, an ad
 * failure or an ad close; the jumped flag lets it navigate only once.
 */
package com.garnolio.fj.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.ad.AdShowManager
import com.garnolio.fj.ad.AdTrigger
import com.garnolio.fj.ad.Config
import com.garnolio.fj.ad.adaction.SplashAdStateDelegate
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.base.BaseActivity
import com.garnolio.fj.common.utils.GlideUtil
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.NetworkUtil
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.common.utils.ToastUtil
import com.garnolio.fj.common.utils.mainHandler
import com.garnolio.fj.data.model.BehaviorTrigger
import com.garnolio.fj.data.model.remote.ad.AdData
import com.garnolio.fj.databinding.ActivitySplashBinding
import com.garnolio.fj.viewmodel.SplashViewModel

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>(), View.OnClickListener {



    internal val TAG: String = "SplashActivity"

    private var adData: AdData? = null
    /**
     * Set only when the configuration result arrives, and passed to SplashAdsActivity so it can
     * tell whether configuration loaded before the timeout.
     */
    private var initAllConfigSuccess: Boolean = false

    /**
     * goMain can be reached from the timer and from several ad callbacks, so this flag ensures
     * SplashAdsActivity is started only once.
     */
    private var jumped: Boolean = false

    private var updatePBTime = 0

    private val TIME_MAX = 7 * 1000

    /**
     * Passed to loginByIdentity; it stays "0" when the configuration has no ad id.
     */
    private var adId = "0"

    /**
     * Each tick adds 100 ms, and progress is elapsed time divided by 70, so 3500 ms shows 50 and
     * TIME_MAX (7000 ms) shows 100. Reaching the cap calls goMain even if login or the ad has not
     * finished.
     */
    private val updatePBRunnable = object : Runnable {
        override fun run() {
            updatePBTime += 100
            binding.progressBar.progress = updatePBTime / 70
            if (updatePBTime >= TIME_MAX) {
                goMain()
            } else {
                mainHandler.postDelayed(this, 100)
            }
        }
    }


    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }


    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun initData() {
        // 加载配置
        viewModel.loadAllConfiguration()
        LogUtil.d(TAG, "initData -> ")
        // 更新进度
        mainHandler.postDelayed(updatePBRunnable, 100)
    }

    override fun initObserver() {
        // The ad configuration is stored in Config before the ad SDK is initialised, and adId is
        // captured here for the later login call.
        viewModel.allConfigResult.observe(this) {
            LogUtil.d(TAG, "systemInfoResult: $it")
            initAllConfigSuccess = true
            it.sys?.ad?.let { adConfig ->
                Config.setAdConfig(adConfig)
            }
            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
            }
            adData = it.advertisement

            adId = it.sys?.ad?.id ?: "0"

            SpUtil.putInt(this, "LOOK_ADS", 1)

            // The server image replaces the default logo, which is hidden only once the image has
            // loaded.
            it.advertisement?.openScreenImage?.let { imgUrl ->
                GlideUtil.loadImage(this, imgUrl, binding.loadImg) {
                    binding.logo.visibility = View.GONE
                }
            }

            val token = SpUtil.getString(this, "TOKEN")
            LogUtil.d(TAG, "token: $token")
            // With no stored token the device-ID login chain runs; otherwise the token is checked
            // by the server first.
            if (TextUtils.isEmpty(token)) {
                startLogin()
            } else {
                viewModel.loginValid()
            }
        }


        // An invalid token falls back to a fresh device-ID login. A valid one makes the same
        // start-up calls as a successful login, and may also initialise UM, where any exception is
        // only logged.
        viewModel.loginValidResult.observe(this, Observer {
            LogUtil.d(TAG, "loginValidResult: $it")
            if (!it.valid) {
                startLogin()
            } else {
                viewModel.openApp()
                viewModel.findUserInfo()
                viewModel.behaviorAdd(
                    triggerPoint = BehaviorTrigger.GAME_APP_START.value,
                    behaviorModule = "other",
                    behaviorType = "userInto",
                    behaviorTarget = "启动页",
                    behaviorTargetType = "启动APP",
                    contentName = "",
                    contentDetail = "",
                    referer = "启动页",
                    behaviorDetail = ""
                )
                if (it.isInitUmid) {
                    try {
                        DeviceIDManager.initUMConfigure()
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "initUMConfigure error: ${e.message}")
                    }
                }
            }
        })

        // A fresh login leads to the same open-app, user-info and behaviour-report calls as the
        // valid-token path.
        viewModel.loginResult.observe(this) {
            LogUtil.d(TAG, "loginResult: $it")
            viewModel.openApp()
            viewModel.findUserInfo()
            viewModel.behaviorAdd(
                triggerPoint = BehaviorTrigger.GAME_APP_START.value,
                behaviorModule = "other",
                behaviorType = "userInto",
                behaviorTarget = "启动页",
                behaviorTargetType = "启动APP",
                contentName = "",
                contentDetail = "",
                referer = "启动页",
                behaviorDetail = ""
            )
        }

        // The splash ad depends on user info arriving; if it never arrives, the progress timer
        // still exits after 7 s.
        viewModel.userInfoResult.observe(this) {
            LogUtil.d(TAG, "userInfoResult: $it")
            showSplashAd()
        }

        viewModel.openAppResult.observe(this) {
            LogUtil.d(TAG, "openAppResult: $it")
        }
        viewModel.errorState.observe(this) {
            LogUtil.d(TAG, "errorState: $it")
        }
    }

    /**
     * The box ID is only logged here; whether it arrives or not, the flow then continues to OAID
     * retrieval.
     */
    private fun startLogin() {
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                LogUtil.d(TAG, "getBoxId: $boxId")
                handleLogin()
            }

        })
    }


    /**
     * OAID success logs in with source 0. On failure, UM is initialised and a UMID is requested,
     * and its listener logs in with source 1 on both success and error, so a login attempt follows
     * either way.
     */
    private fun handleLogin() {
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) {
                LogUtil.d(TAG, "getOaidAsync: $oaid")
                triggerLogin(0)
            }

            override fun onError(errorMsg: String) {
                LogUtil.d(TAG, "getOaidAsync: $errorMsg")
                DeviceIDManager.initUMConfigure()
                DeviceIDManager.getUmidAsync(UmidListenerForSplash(this@SplashActivity))
            }
        })
    }

    /**
     * 触发登录接口，loginType 仅用于日志。
     */
    internal fun triggerLogin(loginType: Int) {
        // The three IDs are read only to log whether each is present; loginByIdentity receives
        // just adId.
        val oaid = DeviceIDManager.oaid.orEmpty()
        val umid = DeviceIDManager.umid.orEmpty()
        val boxId = DeviceIDManager.boxId.orEmpty()
        LogUtil.d(TAG, "triggerLogin source=$loginType oaid=${oaid.isNotEmpty()} umid=${umid.isNotEmpty()} boxId=${boxId.isNotEmpty()}")
        viewModel.loginByIdentity(adId, true)
    }

    private fun goMain() {
        LogUtil.d(TAG, "goMain -> ")
        binding.progressBar.progress = 100
        mainHandler.removeCallbacks(updatePBRunnable)
        // With no network the timer is started again, so goMain runs again once the toast is gone
        // (about 2 s) and the screen moves on when the network is back.
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastUtil.showMessage("网络未连接")
            mainHandler.postDelayed(updatePBRunnable, 2000)
            return
        }
        if (!jumped) {
            jumped = true
            val intent: Intent
            // When the configuration carried no advertisement, adData is filled with a default of
            // 3 ads and statusType "3".
            if (adData == null) {
                adData = AdData().apply {
                    numberOfAds = 3
                }
                adData?.statusType = "3"
            }
            intent = Intent(this, SplashAdsActivity::class.java)
            intent.putExtra("initAllConfigSuccess", initAllConfigSuccess)
            startActivity(intent)
            // Finishing removes the splash screen from the back stack, so Back does not return
            // here.
            finish()
        }
    }

    /**
     * Resolved from App on first use, which is the first showSplashAd call.
     */
    private val adsViewModel  by lazy {
        App.getAdsViewModel()
    }

    private fun showSplashAd() {
        LogUtil.d(TAG, "showSplashAd")
        
        val trigger = AdTrigger.GAME_LOAD_SPLASH.value

        // A load or show failure moves on at once. A successful show cancels the progress timer,
        // so after that only onAdClose with non-null ad info calls goMain.
        AdShowManager.showSplashAd(this, binding.openAds, object : SplashAdStateDelegate(
            adsViewModel =  adsViewModel, trigger = trigger
        ) {

            override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                super.onLoadSuccess(adEcpmInfo)
                if (adEcpmInfo == null) return
                LogUtil.d(TAG, "loadSuccess: $adEcpmInfo")
                
            }

            override fun onLoadFail(errMsg: String) {
                super.onLoadFail(errMsg)
                LogUtil.d(TAG, "loadFail")
                // A rewarded ad is preloaded both here and after a successful show, so the next
                // screen can use it either way.
                AdShowManager.preRewardAd(this@SplashActivity)
                goMain()
                
                
            }

            override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                super.onShowSuccess(adEcpmInfo)
                // The timer is cancelled before the null check, so it stays stopped even when
                // adEcpmInfo is null.
                mainHandler.removeCallbacks(updatePBRunnable)
                AdShowManager.preRewardAd(this@SplashActivity)
                if (adEcpmInfo == null) return
                LogUtil.d(TAG, "showSuccess: $adEcpmInfo")
                binding.progressBar.visibility = View.GONE
                binding.logo.visibility = View.GONE
                
                
            }

            override fun onShowFail(errMsg: String) {
                super.onShowFail(errMsg)
                LogUtil.d(TAG, "showFail: $errMsg")
                goMain()
                
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
                super.onAdClick(adEcpmInfo)
                if (adEcpmInfo == null) return
                LogUtil.d(TAG, "clickAd")
                
            }

            override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
                super.onAdClose(closeType, adEcpmInfo)
                if (adEcpmInfo == null) return
                
                goMain()
            }

        })
    }

    private fun selectGender() {


    }

    override fun onClick(v: View) {
    }

    /**
     * Drops any pending progress tick so goMain and the binding are not touched after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(updatePBRunnable)
    }

/**
 * A nested class that is not inner, so it holds the activity explicitly and reaches the internal
 * triggerLogin. It calls triggerLogin(1) on both success and error.
 */
private class UmidListenerForSplash(
    private val activity: SplashActivity
) : DeviceIDManager.UmidListener {
    override fun onSuccess(umid: String) {
        android.util.Log.d("SplashActivity", "getUmidAsync: $umid")
        activity.triggerLogin(1)
    }

    override fun onError(errorMsg: String) {
        android.util.Log.d("SplashActivity", "getUmidAsync: $errorMsg")
        activity.triggerLogin(1)
    }
}

}
