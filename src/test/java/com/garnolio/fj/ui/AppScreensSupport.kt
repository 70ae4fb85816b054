package com.garnolio.fj.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnolio.fj.App
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Moves the main looper's clock on with the real one (the backend's replies take real time), running
 * what falls due, until [done] holds.
 */
fun runUntil(limitMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + limitMs
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(STEP_MS)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
    }
}

/** Lets [ms] pass, as a person waiting would. */
fun passTime(ms: Long) {
    val end = System.currentTimeMillis() + ms
    runUntil { System.currentTimeMillis() >= end }
}

private const val STEP_MS = 50L

/** Starts the launcher activity that the manifest names, as the home screen does. */
fun launch(): Activity {
    val app = App.instance
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return startFrom(intent)
}

/** Builds, creates and resumes the activity that [intent] names. */
@Suppress("UNCHECKED_CAST")
fun startFrom(intent: Intent): Activity {
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Waits until [from] starts another activity and returns that intent. */
fun nextStarted(from: Activity, limitMs: Long = 20_000): Intent {
    var next: Intent? = null
    runUntil(limitMs = limitMs) { next = shadowOf(from).nextStartedActivity; next != null }
    return next!!
}

/** The first TextView under [root] whose text starts with [prefix]. */
fun findText(root: View, prefix: String): TextView? {
    if (root is TextView && root.text.toString().startsWith(prefix)) return root
    if (root is ViewGroup) {
        for (i in 0 until root.childCount) findText(root.getChildAt(i), prefix)?.let { return it }
    }
    return null
}

/** Draws [activity] and the [dialog] over it, at 1080x1920, to target/screens/<name>.png. */
fun snap(name: String, activity: Activity, dialog: Dialog? = null) {
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    for (view in listOfNotNull(activity.window.decorView, dialog?.window?.decorView)) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 1920)
        view.draw(canvas)
    }
    val file = File("target/screens/$name.png")
    file.parentFile!!.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screen -> ${file.path}")
}
