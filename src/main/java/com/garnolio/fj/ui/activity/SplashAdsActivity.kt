/*
 * Runs the ad screen that users see before the app proper: it gets the ad configuration, builds a
 * SplashFragment from it, and connects that fragment's events to rewarded video, image loading,
 * toasts and a link dialog. The configuration comes from AppDataManager when the launching intent
 * says it is already loaded; otherwise it comes through the allConfigResult observer after
 * onResume requests it. The initAllConfigSuccess flag, shared by both paths, keeps the page from
 * being built twice. Once configuration is in, the stored token decides between a validity check
 * and a fresh login, and both paths end in openApp and findUserInfo. A rewarded view advances the
 * fragment's count only when the reward is reported valid.
 */
package com.garnolio.fj.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.cssky.adadapter.model.AdEcpmInfo
import com.cssky.splash.data.SplashAdData
import com.cssky.splash.fragment.SplashFragment
import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.ad.AdIdGenerator
import com.garnolio.fj.ad.AdShowManager
import com.garnolio.fj.ad.AdTrigger
import com.garnolio.fj.ad.adaction.RewardAdStateDelegate
import com.garnolio.fj.common.base.BaseActivity
import com.garnolio.fj.common.utils.GlideUtil
import com.garnolio.fj.common.utils.LogUtil
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.common.utils.mainHandler
import com.garnolio.fj.common.utils.ToastUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.model.BehaviorTrigger
import com.garnolio.fj.data.model.remote.ad.AdData
import com.garnolio.fj.databinding.ActivitySplashAdsBinding
import com.garnolio.fj.ui.dialog.DrainageDialog
import com.garnolio.fj.viewmodel.SplashViewModel
import com.garnolio.fj.viewmodel.ads.AdsViewModel

class SplashAdsActivity : BaseActivity<ActivitySplashAdsBinding, SplashViewModel>() {
    private val TAG = "SplashAdsActivity"
    /**
     * Starts from the globally cached ad data; the configuration observer replaces it with the
     * freshly loaded advertisement.
     */
    private var adData: AdData? = AppDataManager.adData
    /**
     * Passed to login; stays "0" unless the loaded configuration carries an ad id.
     */
    private var adId: String? = "0"
    /**
     * Set first from the launching intent and later by the first configuration reply; while it is
     * false, onResume keeps requesting configuration and the observer may still build the page.
     */
    private var initAllConfigSuccess: Boolean = false
    /**
     * Generated once per activity instance, so every rewarded ad shown from this screen reports
     * the same group id.
     */
    private val adGroupId = AdIdGenerator.generateIdForAdGroupId()
    private val adsViewModel: AdsViewModel by lazy { App.getAdsViewModel() }

    override fun getViewBinding(): ActivitySplashAdsBinding {
        return ActivitySplashAdsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    var splashFragment: SplashFragment? = null

    /**
     * Assigned in initData before either path builds a fragment, so both creation paths can attach
     * it; reading it earlier throws an uninitialized-property exception.
     */
    private lateinit var splashListener: SplashFragment.SplashEventListener

    override fun initData() {
        setupWindowInsetsForTopBar()
        // A missing extra counts as false, which takes the SDK-init path and leaves building the
        // page to the configuration observer.
        initAllConfigSuccess = intent.getBooleanExtra("initAllConfigSuccess", false)

        // 创建事件监听器
        splashListener = object : SplashFragment.SplashEventListener {
            override fun showReward(hasLookAdNum: Int) {
                showRewardedVideoAd(hasLookAdNum)
            }

            override fun showToast(msg: String) {
                ToastUtil.showMessage(msg)
            }

            override fun complete() {
                // 记录已看过广告并累加观看次数
                SpUtil.putBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", true)
                // A missing key reads as 0, so the first completion stores 1 and a stored 2
                // becomes 3.
                SpUtil.putInt(
                    this@SplashAdsActivity,
                    "KEY_USER_LOOK_COUNT",
                    SpUtil.getInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", 0) + 1
                )
                // Runs only after both preference writes, so the dialog opens with the watch
                // already recorded.
                showDrainageDialog()
            }

            override fun loadImg(img: ImageView, url: String?) {
                GlideUtil.loadSplashImage(this@SplashAdsActivity, url, img)
            }

            override fun loadImg2(img: ImageView, url: String?) {
                GlideUtil.loadImage(this@SplashAdsActivity, url, img)
            }

            override fun setImg(img: ImageView) {
            }
        }

        // Without prior configuration, the ad SDK is initialised before preloading, and the
        // callback posts preLoad to the main handler so that it runs on the main thread; no
        // fragment is created on this path until the observer gets configuration.
        if (!initAllConfigSuccess) {
            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
                mainHandler.post {
                    preLoad()
                }
            }
        } else {
            preLoad()
            // Missing data falls back to 3 ads and a 500 cooldown; the minor flag is true only
            // when isMinor() returns "0", so a null adData gives false.
            val splashAdData = SplashAdData(
                adData?.numberOfAds ?: 3,
                adData?.imageJson,
                adData?.progressImageJson,
                adData?.imageAdCountJson,
                adData?.titleOfAds,
                adData?.isMinor() == "0",
                adData?.buttonCooldown  ?: 500,
                adData?.floatingTrafficDownloadUrl,
                adData?.floatingTrafficIcon,
                adData?.adultPromptText
            )

            splashFragment = SplashFragment.newInstance(splashAdData, false)
            // 设置事件监听器
            splashFragment?.setSplashEventListener(splashListener)
            // Because initAllConfigSuccess is already true on this path, the observer returns
            // early and only this one fragment is added.
            switchFragment(splashFragment)
        }
        viewModel.behaviorAdd(
            BehaviorTrigger.GAME_ADS_FRONT_SHOW.value,
            "other",
            "userInto",
            "前置广告页",
            "弹出前置广告",
            "",
            "",
            "首页",
            ""
        )
    }

    override fun initObserver() {
        viewModel.apply {
            // Only the first configuration builds the page: a later reply, to a request that
            // onResume repeated while the first was pending, is dropped.
            allConfigResult.observe(this@SplashAdsActivity) {
                LogUtil.d(TAG, "systemInfoResult: $it")
                if (initAllConfigSuccess) return@observe
                initAllConfigSuccess = true;
                // 存入全局配置单例
                it.sys?.ad?.let { config -> com.garnolio.fj.ad.Config.setAdConfig(config) }
                adData = it.advertisement
                // Falls back to "0" when sys, ad or id is missing, the same value as the field's
                // start and handleLogin's default.
                adId = it.sys?.ad?.id ?: "0"
                SpUtil.putInt(this@SplashAdsActivity, "LOOK_ADS", 1)

                // 配置已加载，创建 Fragment
                val splashAdData = SplashAdData(
                    adData?.numberOfAds ?: 3,
                    adData?.imageJson,
                    adData?.progressImageJson,
                    adData?.imageAdCountJson,
                    adData?.titleOfAds,
                    adData?.isMinor() == "0",
                    adData?.buttonCooldown  ?: 500,
                    adData?.floatingTrafficDownloadUrl,
                    adData?.floatingTrafficIcon,
                    adData?.adultPromptText
                )
                splashFragment = SplashFragment.newInstance(splashAdData, false)
                // 设置事件监听器
                splashFragment?.setSplashEventListener(splashListener)
                switchFragment(splashFragment)

                // An empty or missing token goes straight to login; otherwise the token is checked
                // first, and loginValidResult picks the next step.
                val token = SpUtil.getString(this@SplashAdsActivity, "TOKEN")
                LogUtil.d(TAG, "token: $token")
                if (TextUtils.isEmpty(token)) {
                    handleLogin()
                } else {
                    viewModel.loginValid()
                }
            }

            loginValidResult.observe(this@SplashAdsActivity) {
                LogUtil.d(TAG, "loginValidResult: $it")
                // The valid branch here and the loginResult observer both call openApp and then
                // findUserInfo, so the session starts the same way on either path.
                if (!it.valid) {
                    // token失效, 触发登录
                    handleLogin()
                } else {
                    // token 有效
                    viewModel.openApp()
                    viewModel.findUserInfo()
                }
            }

            loginResult.observe(this@SplashAdsActivity) {
                LogUtil.d(TAG, "loginResult: $it")
                viewModel.openApp()
                viewModel.findUserInfo()
            }

            userInfoResult.observe(this@SplashAdsActivity) {
                LogUtil.d(TAG, "userInfoResult: $it")
            }
            openAppResult.observe(this@SplashAdsActivity) {
                LogUtil.d(TAG, "openAppResult: $it")
                // Each openApp reply records one app-start behaviour event.
                viewModel.behaviorAdd(
                    BehaviorTrigger.GAME_APP_START.value,
                    "other",
                    "userInto",
                    "广告页",
                    "ad-广告",
                    "",
                    "",
                    "启动页",
                    ""
                )
            }

        }

    }

    private fun handleLogin() {
        // Login runs only if loadBoxId returns a non-null value; on null nothing more happens, and
        // openApp is never reached.
        loadBoxId() {
            if (it != null) {
                viewModel.login(adId ?: "0")
            }
        }
    }


    /**
     * 显示广告
     */
    private fun showRewardedVideoAd(hasLookAdNum: Int) {
        showLoadingDialog()
        AdShowManager.showRewardAd(
            this@SplashAdsActivity,
            delegate = object : RewardAdStateDelegate(
                viewModel = adsViewModel,
                triggerPoint = AdTrigger.GAME_FRONT_AD.value,
                groupId = adGroupId,
                isPreAd = true,
                lookAdNum = hasLookAdNum + 1,
                loadingDialog = loadingDialog
            ) {
                // Each call builds a new delegate, so this flag starts false for every ad and a
                // reward from an earlier ad cannot carry over.
                var isComplete: Boolean = false

                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    splashFragment?.removeCallback()
                    // The fragment's count goes up only if onReward reported a valid reward before
                    // the close; closing early removes the callback without adding.
                    if (isComplete) {
                        splashFragment?.addNum()
                    }

                }

                override fun onReward(
                    adEcpmInfo: AdEcpmInfo?,
                    transId: String?,
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                    super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                    if (isRewardValid) {
                        isComplete = true
                    }
                }
            },
            isVip = false
        )
    }


    private fun switchFragment(targetFragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        // Uses add rather than replace, so each call stacks another fragment in frame_layout; a
        // null argument throws NullPointerException at the !! operator.
        transaction.add(R.id.frame_layout, targetFragment!!)
        transaction.commit()

    }

    private fun preLoad() {
        AdShowManager.preRewardAd(this@SplashAdsActivity)
        // The interstitial preload starts 300 ms after the rewarded-ad preload.
        mainHandler.postDelayed({
            AdShowManager.preIntersAd(this@SplashAdsActivity)
        }, 300)
    }


    /**
     * 重写 onResume 方法，在 Activity 回到前台时
     * 调用 Fragment 的 updata() 方法，以便根据 Fragment 自身逻辑进行数据刷新或状态更新。
     */
    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        // The config request repeats on every resume until allConfigResult sets
        // initAllConfigSuccess, so returning to the screen retries a failed load; the observer
        // builds the page from the first reply only.
        if (!initAllConfigSuccess) {
            viewModel.loadAllConfiguration()
        }
        splashFragment?.updata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the fragment's pending callback when the activity is destroyed.
        splashFragment?.removeCallback()

    }

    /**
     * 显示引流弹窗
     */
    private fun showDrainageDialog() {
        // The flag is true only when showPreJumpDialog equals 1; a null adData gives false.
        val dialog = DrainageDialog(this, adData?.showPreJumpDialog == 1)
        dialog.tipListener = object : DrainageDialog.TipListener {
            override fun goUrl(url: String, type: String, index: Int) {
                // Turns the tapped element into an event label; the list index counts from zero,
                // so index 0 is logged as 点击列表1, and an unknown type logs an empty label.
                val eventParameter = when (type) {
                    "button" -> "点击按钮"
                    "image" -> "点击图片"
                    "web" -> {
                        "点击超链接"
                    }

                    "list" -> {
                        "点击列表${index + 1}"
                    }

                    else -> ""
                }
                viewModel.behaviorAdd(
                    BehaviorTrigger.PRE_URL_JUMP.value,
                    "other",
                    "userInto",
                    "前置广告页",
                    BehaviorTrigger.PRE_URL_JUMP.desc,
                    BehaviorTrigger.PRE_URL_JUMP.desc,
                    eventParameter,
                    "首页",
                    ""
                )
                viewModel.cacheUserChannelContext()
                val uri = Uri.parse(url)
                // Only http or https links, in any letter case, open in an external viewer; a link
                // with no scheme compares as not equal, so it is dropped like any other scheme,
                // after the event has already been logged.
                if (uri.scheme.equals("http", ignoreCase = true) || uri.scheme.equals(
                        "https",
                        ignoreCase = true
                    )
                ) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK lets the viewer start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    return
                }
            }
        }
        dialog.show()
    }
}
