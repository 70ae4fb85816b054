/*
 * These tests drive the front-ad page (SplashAdsActivity) under Robolectric against a
 * BackendServer that each test starts fresh through startBackend. They reach the page in one of
 * two ways: from the launcher, or from an intent carrying initAllConfigSuccess. They then act on
 * it with the shared helpers startFrom, runUntil, passTime and findText, and check what the
 * backend received. The checks cover three watched ads ending in the DrainageDialog, the fallback
 * start with built-in ad ids, a resume, pause and resume race while the config loads, and a link
 * tap in the dialog.
 */
package com.garnolio.fj.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.ad.Config
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.data.repository.UserRepository
import com.garnolio.fj.startBackend
import com.garnolio.fj.ui.activity.SplashAdsActivity
import com.cssky.splash.fragment.SplashFragment
import com.garnolio.fj.ui.dialog.DrainageDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The front-ad page: watching the ads, then the drainage dialog and its links. */
@RunWith(RobolectricTestRunner::class)
class AppScreensFrontAdTest {
    /**
     * URL returned by startBackend; the expected browser address for a link is built from it.
     */
    private lateinit var base: String

    @Before
    fun start() {
        base = startBackend()
    }

    @After
    fun stop() {
        // Screens are paused, stopped and destroyed while their backend is still up, and only then
        // is the server stopped.
        closeScreens()
        BackendServer.stop()
    }

    @Test
    fun eachWatchedAdCountsAndTheLastOpensTheDrainageDialog() {
        // Starts the launcher, waits for the intent it starts next and builds that activity, which
        // is the front-ad page.
        val ads = startFrom(nextStarted(launch()))
        watchAllAds(ads)
        // Three watched ads leave the stored look count at 1, so one full round of three counts
        // once.
        assertEquals(1, SpUtil.getInt(ads, "KEY_USER_LOOK_COUNT", 0))
        // A lambda, so each call re-reads every record received so far and keeps only the close
        // events of gameFrontAd.
        val closes = {
            BackendServer.received("AD/syncAdRecord")
                .filter { it["triggerPoint"].asString == "gameFrontAd" && it["adBehavior"].asString == "close" }
        }
        // Ad records are sent asynchronously, so the test waits until all three closes have
        // arrived.
        runUntil { closes().size == 3 }
        // Compared as a set, so arrival order does not matter: each of the three closes carries
        // its own preAdCount of 1, 2 and 3.
        assertEquals(setOf(1, 2, 3), closes().map { it["preAdCount"].asInt }.toSet())
    }

    @Test
    fun thePageOpenedByTheFallbackPlaysItsAdsWithTheBuiltInIds() {
        // As in a fresh process: no config loaded by an earlier test holds the ad ids.
        Config.appId = App.instance.getString(R.string.ads_app_id)
        Config.rewardPlacementID = App.instance.getString(R.string.reward_id)
        // initAllConfigSuccess false is the case where loading the configuration failed before
        // this page opened.
        val ads = startFrom(Intent(App.instance, SplashAdsActivity::class.java).putExtra("initAllConfigSuccess", false))
        // The button is waited for rather than given a fixed delay, since on this path the page is
        // built only after its own loading.
        runUntil { findText(ads.window.decorView, "观看广告") != null }
        watchAllAds(ads)
    }

    @Test
    fun comingBackWhileTheConfigIsLoadingBuildsThePageOnce() {
        // Only create and start, so resume and pause come from the instrumentation calls below.
        val screen = Robolectric.buildActivity(SplashAdsActivity::class.java).create().start()
        // Called straight, so the main looper does not run the first reply in between.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Resume, pause and resume run back to back, so both resumes happen before any config
        // reply is handled.
        instrumentation.callActivityOnResume(screen.get())
        instrumentation.callActivityOnPause(screen.get())
        instrumentation.callActivityOnResume(screen.get())
        runUntil { BackendServer.received("login/new/login").isNotEmpty() }
        passTime(1000)
        // Each of the two resumes asked for the configuration once.
        assertEquals(2, BackendServer.received("system/getAllConfiguration").size)
        // Even so, only one SplashFragment was added, so the second reply does not build the page
        // again.
        assertEquals(1, screen.get().supportFragmentManager.fragments.filterIsInstance<SplashFragment>().size)
        // This screen was not built through startFrom, so closeScreens does not know it and it is
        // torn down here.
        screen.pause().stop().destroy()
    }

    /**
     * For n from 1 to 3, checks that the button label ends in "(n/3)", taps it and waits for the
     * "已观看 n/3" text. After the third round, the latest dialog must be a showing DrainageDialog.
     */
    private fun watchAllAds(ads: Activity) {
        passTime(500)
        for (n in 1..3) {
            val button = findText(ads.window.decorView, "观看广告")!!
            assertEquals("观看广告 ($n/3)", button.text.toString())
            button.performClick()
            runUntil { findText(ads.window.decorView, "已观看 $n/3") != null }
            passTime(600)
        }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DrainageDialog && dialog.isShowing)
    }

    @Test
    fun aLinkTapReportsCachesTheChannelAndOpensTheBrowser() {
        runBlocking {
            // Loads configuration and logs in directly through the repositories, matching the
            // initAllConfigSuccess true extra below.
            SystemRepository().loadAllConfiguration()
            UserRepository().login("1")
        }
        val ads = startFrom(Intent(App.instance, SplashAdsActivity::class.java).putExtra("initAllConfigSuccess", true)) as SplashAdsActivity
        // Calling addNum three times reaches the dialog without playing any ads.
        repeat(3) { ads.splashFragment!!.addNum() }
        val dialog = ShadowDialog.getLatestDialog() as DrainageDialog
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // The dialog's list has no real window layout here, so it is measured and laid out by hand
        // so view holders exist.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Position 1 is the second link, hence link/2 and "点击列表2" below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val browser = shadowOf(ads).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("${base}link/2", browser.dataString)
        // The channel cache and the behaviour report are both sent asynchronously, so each is
        // waited for.
        runUntil { BackendServer.received("system/cacheUserChannelContext").isNotEmpty() }
        runUntil { BackendServer.received("behavior/add").any { it["triggerPoint"].asString == "preUrlJump" } }
        val jump = BackendServer.received("behavior/add").first { it["triggerPoint"].asString == "preUrlJump" }
        assertEquals("点击列表2", jump["contentDetail"].asString)

        val web = dialog.findViewById<WebView>(R.id.webView)
        // The WebView client returning true means it handles the URL itself: the URL goes to the
        // clipboard and is opened as a new activity.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.org/a"))
        val clip = (ads.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals("https://example.org/a", clip!!.getItemAt(0).text.toString())
        assertEquals("https://example.org/a", shadowOf(ads).nextStartedActivity.dataString)
    }
}
