/*
 * Tests DeviceIDManager's asynchronous device-id lookups, each reported through a listener. A box
 * id is handed to a waiting listener once collection starts. An OAID is served from the cached
 * preference. A UMID is fetched and cached after the OAID lookup reports an error.
 */
package com.garnolio.fj.common

import com.garnolio.fj.App
import com.garnolio.fj.awaitMain
import com.garnolio.fj.common.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device-id chain that login waits for: box id, then OAID, or the UMID when there is none. */
@RunWith(RobolectricTestRunner::class)
class AppDataDeviceIdTest {

    /**
     * Records the outcome as one string, so a single assertion can check both success, with its
     * value, and error.
     */
    private class Oaid : DeviceIDManager.OaidListener {
        var result: String? = null
        override fun onSuccess(oaid: String) {
            result = "ok:$oaid"
        }

        override fun onError(errorMsg: String) {
            result = "error"
        }
    }

    @Test
    fun boxIdIsDeliveredWhenItArrives() {
        awaitMain { SpUtil.getString(App.instance, "BOX_ID") != null }
        // The test waits for the startup collection first, then clears the in-memory box id so the
        // listener must wait for a fresh one.
        DeviceIDManager.boxId = null
        var delivered: String? = null
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) {
                delivered = boxId
            }
        })
        // While boxId is null nothing is delivered; the listener fires only after collection runs
        // again.
        assertNull(delivered)
        DeviceIDManager.startCollectDeviceId()
        awaitMain { delivered != null }
        assertTrue(delivered!!.isNotEmpty())
        assertEquals(delivered, SpUtil.getString(App.instance, "BOX_ID"))
    }

    @Test
    fun cachedOaidIsUsedWithoutAskingTheDevice() {
        SpUtil.putString(App.instance, "KEY_CACHED_OAID", "1f2e3d4c")
        DeviceIDManager.startCollectDeviceId()
        val listener = Oaid()
        DeviceIDManager.getOaidAsync(listener)
        // The result is there at once, with no looper pumping, because the cached value is served
        // directly.
        assertEquals("ok:1f2e3d4c", listener.result)
    }

    @Test
    fun oaidErrorFallsBackToTheUmid() {
        val listener = Oaid()
        DeviceIDManager.getOaidAsync(listener)
        // With no OAID cached, the lookup reports an error synchronously.
        assertEquals("error", listener.result)

        var umid: String? = null
        DeviceIDManager.initUMConfigure()
        DeviceIDManager.getUmidAsync(object : DeviceIDManager.UmidListener {
            override fun onSuccess(umid2: String) {
                umid = umid2
            }

            override fun onError(errorMsg: String) {
                umid = "error"
            }
        })
        awaitMain { umid != null }
        // Only the length is checked, since the UMID value itself varies.
        assertTrue(umid!!.length >= 16)
        assertEquals(umid, SpUtil.getString(App.instance, "KEY_CACHED_UMID"))
    }
}
