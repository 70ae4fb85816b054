package com.garnolio.fj.ui

import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.garnolio.fj.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The start: runs the app from its manifest against the stand-in backend, step by step as a person
 * would, printing the app's log and saving a picture of each screen under target/screens/.
 * `mvn -B test -Dtest=AppScreensRun` (not one of the tests: its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppScreensRun {
    @Test
    fun run() {
        // Sends the app's Log output to stdout, so the app's own log lines appear between the step
        // markers.
        ShadowLog.stream = System.out
        // Port 0 lets the backend take any free port. The app reads the resulting URL from
        // fj.base.url, so the property is set before the first launch.
        val base = BackendServer.start(0)
        System.setProperty("fj.base.url", base)
        println("== backend on $base")
        try {
            println("== 1. launcher activity")
            val splash = launch()
            passTime(300)
            snap("1-splash", splash)
            runUntil { findText(splash.window.decorView, "AD") != null }
            snap("1-splash-ad", splash)
            val next = nextStarted(splash)
            println("== 2. ${next.component?.className}")
            val ads = startFrom(next)
            passTime(500)
            snap("2-front-ads", ads)
            var watched = 0
            // The loop keeps tapping until a dialog is showing, but always taps at least once, so
            // a dialog still open from an earlier screen cannot end it before any ad is watched.
            // It also stops as soon as no button with that text is left.
            while (ShadowDialog.getLatestDialog()?.isShowing != true || watched == 0) {
                val button = findText(ads.window.decorView, "观看广告") ?: break
                println("== 3. tap \"${button.text}\"")
                button.performClick()
                passTime(300)
                snap("3-ad-${++watched}", ads, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
                // With the 300 ms above, each tap is followed by 4 s in all before the next check.
                passTime(3700)
            }
            val dialog = ShadowDialog.getLatestDialog()
            println("== 4. drainage dialog after $watched ads")
            passTime(500)
            snap("4-drainage", ads, dialog)
            val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
            // The list is measured and laid out by hand; without a layout pass it has no view
            // holder at position 0.
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            println("== 5. tap the first link")
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            passTime(1000)
            // nextStartedActivity removes the intent it returns, so the second print shows only
            // what the copy button started.
            println("== browser intent: ${shadowOf(ads).nextStartedActivity}")
            println("== 6. tap the copy button")
            dialog.findViewById<android.view.View>(R.id.button).performClick()
            passTime(1000)
            println("== browser intent: ${shadowOf(ads).nextStartedActivity}")
            println("== behaviour reports: ${BackendServer.received("behavior/add").size}, ad records: ${BackendServer.received("AD/syncAdRecord").size}")
        } finally {
            BackendServer.stop()
            // The default handler is shared by the JVM: the tests' App, in another sandbox, must
            // not chain to this one.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }
}
