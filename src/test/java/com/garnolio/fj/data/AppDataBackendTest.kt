/*
 * Tests the app's data layer against the local BackendServer. The SplashViewModel, the
 * repositories and the RetrofitConfig services send requests, and the tests check what the server
 * received and what the app stored in SpUtil, AppDataManager and App. Each test starts the server,
 * builds a fresh view model and waits for the box id, because login needs a device id. Two tests
 * repoint the fj.base.url property at a MockWebServer to see how unsigned or badly signed replies
 * surface as errors. Another watches the OkHttp logger during login.
 */
package com.garnolio.fj.data

import backend.BackendServer
import com.cssky.adadapter.model.AdEcpmInfo
import com.garnolio.fj.App
import com.garnolio.fj.awaitMain
import com.garnolio.fj.awaitValue
import com.garnolio.fj.common.DeviceIDManager
import com.garnolio.fj.common.base.ApiException
import com.garnolio.fj.common.utils.CrashHandler
import com.garnolio.fj.common.utils.SpUtil
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.api.LoadingInitialSystemInfoRequest
import com.garnolio.fj.data.api.SystemApiService
import com.garnolio.fj.data.api.VersionUpdateRequest
import com.garnolio.fj.data.api.config.RetrofitConfig
import com.garnolio.fj.data.repository.AdRepository
import com.garnolio.fj.data.repository.SystemRepository
import com.garnolio.fj.viewmodel.SplashViewModel
import com.garnolio.fj.viewmodel.ads.AdsViewModel
import com.garnolio.fj.startBackend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The app's backend calls, through RetrofitConfig, CryptoInterceptor and the repositories, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class AppDataBackendTest {
    private lateinit var vm: SplashViewModel

    @Before
    fun setUp() {
        startBackend()
        vm = SplashViewModel()
        awaitMain { SpUtil.getString(App.instance, "BOX_ID") != null }
    }

    @After
    fun tearDown() = BackendServer.stop()

    /**
     * Logs in through the view model and returns the token it stored, for tests that need a
     * session first.
     */
    private fun login(): String {
        vm.login("1")
        awaitValue(vm.loginResult)
        return SpUtil.getString(App.instance, "TOKEN")!!
    }

    @Test
    fun configurationIsLoadedAndCached() {
        vm.loadAllConfiguration()
        val config = awaitValue(vm.allConfigResult)
        assertEquals("1", AppDataManager.systemInfoData?.ad?.id)
        // Reads through both the property and the getter of AppDataManager, so both paths must see
        // the cached configuration.
        assertEquals(true, AppDataManager.getSystemInfoData()?.ad?.adBool)
        assertEquals(3, AppDataManager.adData?.numberOfAds)
        assertEquals("0", config.advertisement?.isMinor())
        // The jump link urls point back at the server's own /api/link path.
        assertTrue(AppDataManager.getAdData()!!.jumpLinks!![0].url!!.endsWith("/api/link/1"))
    }

    @Test
    fun loginIssuesATokenThatTheCheckAndUserInfoAccept() {
        val token = login()
        val sent = BackendServer.received("login/new/login").single()
        assertEquals(DeviceIDManager.boxId, sent.get("boxId").asString)
        // The login request carries the collected box id and adBool as the string 0, and the risk
        // status from the reply is cached as RISK_STATUS.
        assertEquals("0", sent.get("adBool").asString)
        assertEquals("0", SpUtil.getString(App.instance, "RISK_STATUS"))

        vm.loginValid()
        val check = awaitValue(vm.loginValidResult)
        assertTrue(check.valid)
        // isInitUmid is true exactly when no UMID has been collected yet.
        assertEquals(DeviceIDManager.umid.isNullOrEmpty(), check.isInitUmid)

        vm.findUserInfo()
        val user = awaitValue(vm.userInfoResult)
        assertEquals(BackendServer.user(token).get("userId").asString, user.userId)
        // The loaded user is also kept on App.instance.
        assertEquals(user, App.instance.userInfo)
    }

    @Test
    fun openAndCloseAppAreRecorded() {
        login()
        vm.openApp()
        val recordsId = awaitValue(vm.openAppResult)
        assertEquals(recordsId, App.instance.recordsId)
        assertFalse(BackendServer.openRecord(recordsId).get("closed").asBoolean)
        runBlocking { SystemRepository().closeApp() }
        // openApp returns the record id and stores it on App, and closeApp marks that server
        // record closed.
        assertTrue(BackendServer.openRecord(recordsId).get("closed").asBoolean)
    }

    @Test
    fun behaviourAdInfoAndChannelContextReachTheServer() {
        login()
        vm.behaviorAdd("preAppStart", "other", "userInto", "启动页", "启动APP", "", "", "启动页", "")
        assertEquals("ok", awaitValue(vm.behaviorAddResult))
        // The fifth behaviorAdd argument is sent as behaviorTargetType.
        assertEquals("启动APP", BackendServer.received("behavior/add").single().get("behaviorTargetType").asString)

        vm.cacheUserChannelContext()
        assertTrue(awaitValue(vm.cacheUserChannelContextResult))

        val info = AdEcpmInfo().apply { placementId = "p1"; requestId = "r1"; ecpm = "1.5" }
        assertEquals("ok", runBlocking { AdRepository().loadAdInfo("u1", "0", "official", info) })
        val sent = BackendServer.received("AD/adInfo").single()
        assertEquals("r1", sent.get("loadId").asString)
        // loadAdInfo sends AdEcpmInfo.requestId as loadId and passes ecpm through unchanged.
        assertEquals("1.5", sent.get("ecpm").asString)
    }

    @Test
    fun adRecordCountsACloseOnlyAfterItsShow() {
        login()
        vm.loadAllConfiguration()
        awaitValue(vm.allConfigResult)
        val ads = AdsViewModel()
        val info = AdEcpmInfo().apply { adUniqueId = "ad-1" }
        val verdicts = mutableListOf<Boolean>()
        // A close for ad-1 sent before any show is answered false.
        ads.uploadAdBehavior("g1", "gameFrontAd", "close", "pkg", 1, true, info) { verdicts += it }
        awaitMain { verdicts.size == 1 }
        ads.uploadAdBehavior("g1", "gameFrontAd", "show", "pkg", 1, true, info)
        // Waiting for the second upload makes sure the show is recorded before the next close is
        // sent.
        awaitMain { BackendServer.received("AD/syncAdRecord").size == 2 }
        ads.uploadAdBehavior("g1", "gameFrontAd", "close", "pkg", 3, true, info) { verdicts += it }
        awaitMain { verdicts.size == 2 }
        // Once the show is recorded, the close is answered true.
        assertEquals(listOf(false, true), verdicts)
        val last = BackendServer.received("AD/syncAdRecord").last()
        assertEquals(3, last.get("preAdCount").asInt)
        // The count argument 3 goes out as preAdCount, and the close goes out with preAdStatus 1.
        assertEquals("1", last.get("preAdStatus").asString)
    }

    @Test
    fun versionUpdateInitialInfoAndCrashReport() {
        val repo = SystemRepository()
        // Version 103 is offered an update whose link points at the server's /api/download path,
        // and the request carries adId 1.
        val update = runBlocking { repo.versionUpdate("103", "1.0.3", 1, "android") }
        assertTrue(update!!.downloadUrl!!.endsWith("/api/download/app.apk"))
        assertEquals(1, BackendServer.received("system/versionUpdate").single().get("adId").asInt)

        val service = RetrofitConfig.createService(SystemApiService::class.java)
        val latest = runBlocking { service.versionUpdate(VersionUpdateRequest("104", "1.0.4", "android", 1)) }
        // Asking as version 104 returns no update data.
        assertNull(latest.body()!!.data)
        val sys = runBlocking { service.loadingInitialSystemInfo(LoadingInitialSystemInfoRequest("1")) }
        assertEquals("1", sys.body()!!.data!!.ad!!.id)

        // The crash type and the trace are joined by a newline to form logContent.
        val crash = CrashHandler.CrashInfo("IllegalStateException", "at A.b(A.kt:1)", mapOf("versionCode" to "103"))
        runBlocking { repo.reportCrash(crash, "103") }
        val log = BackendServer.received("system/uploadUserErrorLogs").single()
        assertTrue(log.get("logContent").asString.startsWith("IllegalStateException\nat A.b"))
        assertEquals("103", log.get("versionCode").asString)
    }

    @Test
    fun invalidTokenReachesApiException() {
        SpUtil.putString(App.instance, "TOKEN", "stale")
        vm.findUserInfo()
        // A stale token yields code 5003, its message lands in errorState, and no user info is
        // set.
        assertEquals(5003, awaitValue(vm.apiException).code)
        assertEquals("token invalid", vm.errorState.value)
        assertNull(vm.userInfoResult.value)
    }

    @Test
    fun loginWithoutAnyDeviceIdIsRefused() {
        DeviceIDManager.boxId = null
        DeviceIDManager.oaid = null
        DeviceIDManager.umid = null
        vm.login("1")
        // With all three ids cleared, the server refuses the login with NO_DEVICE_ID and the
        // stored token stays empty.
        assertEquals(BackendServer.NO_DEVICE_ID, awaitValue(vm.apiException).code)
        assertEquals("", SpUtil.getString(App.instance, "TOKEN"))
    }

    @Test
    fun badlySignedReplyBecomesAnError() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"iv":"AAAA","ciphertext":"AAAA","timestamp":1,"nonce":"n","sign":"00"}"""))
            System.setProperty("fj.base.url", server.url("/api/").toString())
            vm.findUserInfo()
            val error: ApiException = awaitValue(vm.apiException)
            assertEquals(0, error.code)
            // The outgoing request body itself carries a sign field.
            assertTrue(server.takeRequest().body.readUtf8().contains("\"sign\""))
            assertNull(vm.userInfoResult.value)
        }
    }

    @Test
    fun unsignedPlainRepliesPassOnlyAsErrors() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"code":200,"msg":"success","data":{"userId":"u9","riskStatus":"0"}}"""))
            server.enqueue(MockResponse().setBody("""{"code":5003,"msg":"token invalid","data":null}"""))
            System.setProperty("fj.base.url", server.url("/api/").toString())
            vm.findUserInfo()
            awaitValue(vm.errorState)
            assertNull(vm.userInfoResult.value)
            vm.findUserInfo()
            assertEquals(5003, awaitValue(vm.apiException).code)
        }
    }

    @Test
    fun aReleaseBuildLogsNoBodiesOrDeviceIdHeaders() {
        val logged = mutableListOf<String>()
        val okhttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        // Collects each message that OkHttp's java.util.logging logger publishes; the finally
        // block removes the handler again so later tests are unaffected.
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okhttpLog.addHandler(handler)
        try {
            login()
        } finally {
            okhttpLog.removeHandler(handler)
        }
        assertTrue(logged.toString(), logged.isEmpty())
        // ShadowLog catches android.util.Log output, a second channel that the logger handler
        // would not see.
        assertTrue(ShadowLog.getLogsForTag("okhttp.OkHttpClient").none { it.msg.startsWith("body2") })
    }
}
