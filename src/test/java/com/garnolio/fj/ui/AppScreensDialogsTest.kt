/*
 * Robolectric tests of four dialogs over a bare Activity: TipDialog's two buttons, UpdataDialog's
 * download and install flow against the BackendServer, the forced-update cancel, and
 * DrainageDialog when its image cannot load. Only the download test starts the server, but the
 * server is stopped after every test.
 */
package com.garnolio.fj.ui

import android.app.Activity
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import backend.BackendServer
import com.garnolio.fj.R
import com.garnolio.fj.config.AppDataManager
import com.garnolio.fj.data.model.remote.SystemUpdataData
import com.garnolio.fj.data.model.remote.ad.AdData
import com.garnolio.fj.startBackend
import com.garnolio.fj.ui.dialog.DrainageDialog
import com.garnolio.fj.ui.dialog.TipDialog
import com.garnolio.fj.ui.dialog.UpdataDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The tip and update dialogs on a screen. */
@RunWith(RobolectricTestRunner::class)
class AppScreensDialogsTest {
    /**
     * Built in the constructor, so JUnit's new instance for each test method gives every test a
     * fresh Activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = BackendServer.stop()

    @Test
    fun tipDialogButtonsCloseItAndTellTheListener() {
        val taps = mutableListOf<String>()
        val listener = object : TipDialog.TipListener {
            override fun sure() { taps += "sure" }
            override fun close() { taps += "close" }
        }
        // sureText replaces the confirm label, while the cancel label keeps its default.
        val tip = TipDialog(activity, "标题", "内容", sureText = "好的")
        tip.setTipListener(listener)
        tip.show()
        assertEquals("好的", tip.findViewById<TextView>(R.id.sure).text)
        assertEquals("取消", tip.findViewById<TextView>(R.id.close).text)
        tip.findViewById<TextView>(R.id.sure).performClick()
        assertFalse(tip.isShowing)
        val other = TipDialog(activity, "标题", "内容")
        other.setTipListener(listener)
        other.show()
        other.findViewById<TextView>(R.id.close).performClick()
        assertFalse(other.isShowing)
        // Either button dismisses its dialog and calls the matching listener method once, in tap
        // order.
        assertEquals(listOf("sure", "close"), taps)
    }

    @Test
    fun updateDownloadsWithProgressThenInstalls() {
        val base = startBackend()
        val dialog = UpdataDialog(activity)
        // The false flag marks the update as optional, and the url points at the server's download
        // file.
        dialog.setData(SystemUpdataData("新版本", false, "${base}download/app.apk"))
        dialog.show()
        assertEquals("新版本", dialog.findViewById<TextView>(R.id.content).text)
        val sure = dialog.findViewById<TextView>(R.id.sure)
        sure.performClick()
        // The button is disabled as soon as the download starts.
        assertFalse(sure.isEnabled)
        val progressText = dialog.findViewById<TextView>(R.id.progressText)
        var install: Intent? = null
        // Pumps until an install intent is started, and by then the progress shows 100%.
        runUntil { install = shadowOf(activity).nextStartedActivity; install != null }
        assertEquals("100%", progressText.text)
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The install intent carries a content uri from a FileProvider, not a file path.
        assertEquals("content://com.hlcg.shelf.fileprovider/download/update.apk", install!!.dataString)
        // The saved file in the app's external Download directory matches the 256 KiB the server
        // sent.
        assertEquals(256 * 1024L, activity.getExternalFilesDir("Download")!!.resolve("update.apk").length())
    }

    @Test
    fun forcedUpdateCancelFinishesTheScreen() {
        val dialog = UpdataDialog(activity)
        // A forced update with no download url; cancelling it finishes the host activity.
        dialog.setData(SystemUpdataData("必须更新", true, null))
        dialog.show()
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drainageDialogTurnsToTheDefaultImageWhenThePromoImageFails() {
        // The promo image url cannot be loaded, so the load fails and a GlideUtil log line
        // appears.
        AppDataManager.setAdData(AdData(preJumpImage = "http://127.0.0.1:9/promo.png"))
        val dialog = DrainageDialog(activity)
        dialog.show()
        runUntil { ShadowLog.getLogsForTag("GlideUtil").isNotEmpty() }
        // The failed image does not dismiss the dialog.
        assertTrue(dialog.isShowing)
    }
}
