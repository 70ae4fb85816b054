/*
 * Robolectric tests that drive AdShowManager with each state delegate. Before every test, setUp
 * starts the BackendServer, logs in, loads the ad configuration into Config, initialises the ad
 * SDK and builds an Activity holding an empty FrameLayout container. Each test then reads the
 * AD/syncAdRecord uploads the server received to check which events an ad format reported. The
 * interstitial test also moves the app in and out of the foreground to run IntersTimer. App,
 * Config, AppDataManager and IntersTimer are process-wide, so tearDown resets the timer flag,
 * cancels the timer and stops the server.
 */
package com.garnolio.fj.ad

import android.app.Activity
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import backend.BackendServer
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.ad.adaction.BannerAdStateDelegate
import com.garnolio.fj.ad.adaction.IntersAdStateDelegate
import com.garnolio.fj.ad.adaction.NativeAdStateDelegate
import com.garnolio.fj.ad.adaction.RewardAdStateDelegate
import com.garnolio.fj.ad.adaction.SplashAdStateDelegate
import com.garnolio.fj.awaitMain
import com.garnolio.fj.runMain
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.model.remote.system.AdConfigData
import com.garnolio.fj.data.model.remote.system.SystemInfoData
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.data.repository.UserRepository
import com.garnolio.fj.startBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * The ad layer: AdShowManager's gates, the delegates' reports to the stand-in backend through
 * AdsViewModel, and the interstitial timer, with the ad aggregator stand-in playing the ads.
 */
@RunWith(RobolectricTestRunner::class)
class AppAdsTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * A getter, not a stored value, so each use reads the view model from App.
     */
    private val vm get() = App.getAdsViewModel()

    @Before
    fun setUp() {
        startBackend()
        // Login needs a device id, so setUp waits until the box id has been stored.
        awaitMain { SpUtil.getString(App.instance, "BOX_ID") != null }
        runBlocking {
            UserRepository().login("1")
            // The !! chain fails setUp outright if the loaded configuration has no sys or ad
            // section.
            Config.setAdConfig(SystemRepository().loadAllConfiguration()!!.sys!!.ad!!)
        }
        var ready = false
        App.instance.initADSDK { ready = true }
        // awaitMain pumps the main looper until the init callback has set ready.
        awaitMain { ready }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun tearDown() {
        // Both are reset because App and IntersTimer outlive each test instance.
        App.canStartIntersTimer = false
        IntersTimer.cancel()
        BackendServer.stop()
    }

    /** The ad events the server got for one format (AdType code), sorted: uploads run in parallel. */
    private fun events(adType: Int) = BackendServer.received("AD/syncAdRecord")
        .filter { it.get("adType").asString == adType.toString() }
        .map { it.get("adBehavior").asString }
        .sorted()

    @Test
    fun splashAdIsShownAndEveryEventReported() {
        AdShowManager.showSplashAd(activity, container, SplashAdStateDelegate(vm, AdTrigger.GAME_LOAD_SPLASH.value))
        awaitMain { container.childCount == 1 }
        container.getChildAt(0).performClick()
        // adType 4 is the splash code; four events are expected, compared in sorted order because
        // uploads may arrive in any order.
        awaitMain { events(4).size == 4 }
        assertEquals(listOf("click", "close", "request", "show"), events(4))
        // The splash view is removed from the container once the ad closes.
        assertEquals(0, container.childCount)
        val ids = BackendServer.received("AD/syncAdRecord").map { it.get("adUniqueId").asString }.toSet()
        // Every upload carries the same adUniqueId, which ties this one ad's request, show, click
        // and close together.
        assertEquals(1, ids.size)
    }

    @Test
    fun rewardedAdGetsTheServersVerdict() {
        var verdict: Boolean? = null
        val delegate = RewardAdStateDelegate(vm, AdTrigger.GAME_FRONT_AD.value, lookAdNum = 1, loadingDialog = null) {
            verdict = it
        }
        AdShowManager.showRewardAd(activity, delegate, false)
        // Moves the looper clock past AdManager.STEP_MS so the rewarded ad plays through. The next
        // awaitMain uses a zero step, which runs only tasks already due without moving the clock.
        runMain(Duration.ofMillis(AdManager.STEP_MS + 500))
        awaitMain(Duration.ZERO) { events(1).size == 2 }
        awaitMain { verdict != null }
        assertEquals(true, verdict)
        assertEquals(listOf("close", "request", "show"), events(1))
        val token = SpUtil.getString(App.instance, "TOKEN")!!
        // The server has counted one watched ad for the logged-in token.
        assertEquals(1, BackendServer.user(token).get("watched").asInt)
    }

    @Test
    fun interstitialOnlyWhenSwitchedOnAndNotVip() {
        // With the third argument true, nothing is shown.
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t"), true)
        // With adBool false in the system info, the interstitial is held back too, so 4 s of
        // looper time yield no adType 3 events.
        AppDataManager.setSystemInfoData(SystemInfoData(AdConfigData(id = "1", adBool = false)))
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t"), false)
        runMain(Duration.ofSeconds(4))
        assertEquals(emptyList<String>(), events(3))

        // With adBool switched on, the same call goes through and reports request, show and close.
        AppDataManager.setSystemInfoData(SystemInfoData(AdConfigData(id = "1", adBool = true)))
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t"), false)
        awaitMain { events(3).size == 3 }
        assertEquals(listOf("close", "request", "show"), events(3))
    }

    @Test
    fun bannerAndNativeOnlyWhereAllowed() {
        val other = FrameLayout(activity)
        // With the last argument true, neither the banner nor the native view is added, even after
        // 2 s.
        AdShowManager.showBannerAd(activity, container, BannerAdStateDelegate(vm, "t"), true)
        AdShowManager.showNativeAd(activity, other, NativeAdStateDelegate(vm, "t"), true)
        runMain(Duration.ofSeconds(2))
        assertEquals(0, container.childCount + other.childCount)

        AdShowManager.showBannerAd(activity, container, BannerAdStateDelegate(vm, "t"), false)
        AdShowManager.showNativeAd(activity, other, NativeAdStateDelegate(vm, "t"), false)
        // Banner (adType 2) and native (adType 0) each report request and show; only the native
        // view is then clicked, which gives it a third event.
        awaitMain { events(2).size == 2 && events(0).size == 2 }
        other.getChildAt(0).performClick()
        awaitMain { events(0).size == 3 }
        assertEquals(listOf("request", "show"), events(2))
        assertEquals(listOf("click", "request", "show"), events(0))
        // The banner stays in its container after showing, unlike the splash.
        assertEquals(1, container.childCount)
    }

    @Test
    fun loadFailuresReachTheDelegates() {
        // Blank placement ids plus a second init make both loads fail. The rewarded path reports
        // AdManager.ERROR_NO_PLACEMENT, and the splash path calls onLoadFail.
        Config.rewardPlacementID = ""
        Config.splashAdId = ""
        App.instance.initADSDK {}
        val failures = mutableListOf<String>()
        AdShowManager.showRewardAd(activity, object : RewardAdStateDelegate(vm, "t", loadingDialog = null) {
            override fun onAdLoadError(errorCode: Int, errorMsg: String) {
                super.onAdLoadError(errorCode, errorMsg)
                failures += "reward $errorCode"
            }
        }, false)
        AdShowManager.showSplashAd(activity, container, object : SplashAdStateDelegate(vm, "t") {
            override fun onLoadFail(errMsg: String) {
                super.onLoadFail(errMsg)
                failures += "splash"
            }
        })
        awaitMain { failures.size == 2 }
        // The list order requires the reward failure to arrive before the splash failure.
        assertEquals(listOf("reward ${AdManager.ERROR_NO_PLACEMENT}", "splash"), failures)
        awaitMain { events(1).size == 1 }
        // A failed rewarded load still uploads its request event, and nothing else.
        assertEquals(listOf("request"), events(1))
    }

    @Test
    fun intersTimerRunsInTheForegroundBetweenAdsAndShowsAnInterstitial() {
        // The interval is five seconds longer than the timer's, so each interval's worth of looper
        // time crosses at least one tick.
        val interval = Duration.ofMillis(IntersTimer.INTERVAL).plusSeconds(5)
        val process = ProcessLifecycleOwner.get()
        App.canStartIntersTimer = true
        // onStart with canStartIntersTimer set starts the timer; two intervals give two
        // interstitials, with three events each.
        App.instance.onStart(process)
        runMain(interval.multipliedBy(2))
        awaitMain { events(3).size == 6 }
        assertEquals(listOf("close", "close", "request", "request", "show", "show"), events(3))

        // After a rewarded request alone, the timer shows no interstitial for a full interval.
        RewardAdStateDelegate(vm, "t", loadingDialog = null).onAdRequest()
        runMain(interval)
        assertEquals(6, events(3).size)

        var verdict: Boolean? = null
        // Once the rewarded ad has ended, one more interval brings a third interstitial, for nine
        // events in all.
        AdShowManager.showRewardAd(activity, RewardAdStateDelegate(vm, "t", loadingDialog = null) { verdict = it }, false)
        awaitMain { verdict != null }
        runMain(interval)
        awaitMain { events(3).size == 9 }

        // onStop halts the timer, so two more intervals add no events.
        App.instance.onStop(process)
        runMain(interval.multipliedBy(2))
        assertEquals(9, events(3).size)
    }
}
