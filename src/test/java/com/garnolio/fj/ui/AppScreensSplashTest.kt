/*
 * These tests cover the launcher screen, started from the manifest, up to the moment it starts
 * SplashAdsActivity. With a running backend, they check which login requests it sends with and
 * without a stored token, and the splash ad records. With the base URL pointed at an unreachable
 * port, they check the timeout and the no-network toast, moving the main looper's clock directly.
 * After each test every started screen is closed and the backend stopped.
 */
package com.garnolio.fj.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import backend.BackendServer
import com.garnolio.fj.App
import com.garnolio.fj.R
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.data.repository.UserRepository
import com.garnolio.fj.startBackend
import com.garnolio.fj.ui.activity.SplashAdsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The launcher screen, started from the manifest, up to the front-ad page. */
@RunWith(RobolectricTestRunner::class)
class AppScreensSplashTest {
    /**
     * Main looper shadow used as a virtual clock: idleFor runs what falls due without real
     * waiting.
     */
    private val clock = shadowOf(Looper.getMainLooper())

    @After
    fun stop() {
        closeScreens()
        BackendServer.stop()
    }

    @Test
    fun withoutTokenLogsInByDeviceIdAndShowsTheSplashAd() {
        startBackend()
        val next = nextStarted(launch())
        assertEquals(SplashAdsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("initAllConfigSuccess", false))
        // A fresh start without a token logs in once by device id and never asks for token
        // validation.
        assertEquals(1, BackendServer.received("login/new/login").size)
        assertTrue(BackendServer.received("user/loginValidAndUmid").isEmpty())
        // The login stored its token under "TOKEN", and the backend knows the user for it.
        val token = SpUtil.getString(App.instance, "TOKEN")!!
        assertTrue(BackendServer.user(token) != null)
        assertEquals("preAppStart", BackendServer.received("behavior/add")[0]["triggerPoint"].asString)
        // The splash ad sends its request and show records as the first two, compared as a set so
        // their order is free.
        runUntil { BackendServer.received("AD/syncAdRecord").size >= 2 }
        val splashEvents = BackendServer.received("AD/syncAdRecord").map { it["adBehavior"].asString }
        assertEquals(setOf("request", "show"), splashEvents.take(2).toSet())
    }

    @Test
    fun withStoredTokenChecksItInsteadOfLoggingIn() {
        startBackend()
        // Logging in first stores a token, so the launcher takes the checking path.
        runBlocking { UserRepository().login("1") }
        val next = nextStarted(launch())
        assertEquals(SplashAdsActivity::class.java.name, next.component!!.className)
        assertEquals(1, BackendServer.received("user/loginValidAndUmid").size)
        // The only login request is the one made by the login just above; the launcher itself
        // sends none.
        assertEquals(1, BackendServer.received("login/new/login").size)
        assertEquals(1, BackendServer.received("user/findUserInfo").size)
    }

    @Test
    fun backendDownMovesOnAfterSevenSeconds() {
        // Nothing listens on loopback port 9 in this test, since no backend was started, so every
        // request fails.
        System.setProperty("fj.base.url", "http://127.0.0.1:9/api/")
        val splash = launch()
        // At 6800 ms nothing has started yet; at 7200 ms the next screen has started and the
        // splash finishes, so the cut-off lies between.
        clock.idleFor(Duration.ofMillis(6800))
        assertNull(shadowOf(splash).nextStartedActivity)
        clock.idleFor(Duration.ofMillis(400))
        assertEquals(SplashAdsActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutNetworkShowsTheToastAndMovesOnOnceTheNetworkIsBack() {
        System.setProperty("fj.base.url", "http://127.0.0.1:9/api/")
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val online = cm.activeNetworkInfo
        // The current network is saved and then cleared, so the app sees no active network.
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = launch()
        // Past the same 7 s point, the toast is shown instead of moving on.
        clock.idleFor(Duration.ofMillis(7200))
        val toast = ShadowToast.getLatestToast()
        @Suppress("DEPRECATION")
        assertEquals("网络未连接", toast.view!!.findViewById<android.widget.TextView>(R.id.text).text)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Once the saved network is back, the launcher moves on within 2 s.
        shadowOf(cm).setActiveNetworkInfo(online)
        clock.idleFor(Duration.ofMillis(2000))
        assertEquals(SplashAdsActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
