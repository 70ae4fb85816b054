package com.garnolio.fj.ui

import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import backend.BackendServer
import com.garnolio.fj.App
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.data.repository.UserRepository
import com.garnolio.fj.service.KeepAliveService
import com.garnolio.fj.startBackend
import com.garnolio.fj.ui.activity.SplashAdsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the App itself sets up: crash reports, re-login on an expired token, the keep-alive service. */
@RunWith(RobolectricTestRunner::class)
class AppScreensAppTest {
    @Before
    fun start() {
        startBackend()
    }

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun anUncaughtCrashIsReportedToTheErrorLog() {
        val thread = Thread { throw IllegalStateException("boom") }
        thread.start()
        thread.join(10_000)
        val log = BackendServer.received("system/uploadUserErrorLogs").single()
        assertTrue(log["logContent"].asString.startsWith("java.lang.IllegalStateException\njava.lang.IllegalStateException: boom"))
        assertEquals("103", log["versionCode"].asString)
    }

    @Test
    fun anExpiredTokenLogsInAgain() {
        SpUtil.putString(App.instance, "TOKEN", "expired")
        Robolectric.buildActivity(
            SplashAdsActivity::class.java,
            Intent(App.instance, SplashAdsActivity::class.java).putExtra("initAllConfigSuccess", true)
        ).setup()
        runUntil { BackendServer.received("login/new/login").isNotEmpty() }
        runUntil { SpUtil.getString(App.instance, "TOKEN") != "expired" }
        assertNotNull(BackendServer.user(SpUtil.getString(App.instance, "TOKEN")!!))
    }

    @Test
    fun comingToTheForegroundStartsTheServiceWhichReportsTheClose() {
        App.instance.onStart(ProcessLifecycleOwner.get())
        val started = shadowOf(App.instance).nextStartedService
        assertEquals(KeepAliveService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(KeepAliveService::class.java, started).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val recordsId = runBlocking {
            UserRepository().login("1")
            SystemRepository().openApp()
        }
        App.instance.recordsId = recordsId
        service.onTaskRemoved(null)
        runUntil { BackendServer.openRecord(recordsId)["closed"].asBoolean }
        runUntil { shadowOf(service).isStoppedBySelf }
        assertNotEquals("", recordsId)
    }
}
