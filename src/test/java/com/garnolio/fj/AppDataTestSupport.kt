package com.garnolio.fj

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the stand-in backend on 127.0.0.1 and points the app's base URL at it. */
fun startBackend(): String = BackendServer.start(0).also { System.setProperty("fj.base.url", it) }

/**
 * Runs the main looper (the view models' and the ad stand-in's callbacks), advancing its clock by
 * [step] at a time, until [done] holds.
 */
fun awaitMain(step: Duration = Duration.ofMillis(20), done: () -> Boolean) {
    // A 10-second wall-clock limit, separate from the looper's own clock.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        shadowOf(Looper.getMainLooper()).idleFor(step)
        // The short sleep lets backend and worker threads deliver results between steps.
        Thread.sleep(5)
    }
}

/** Runs the main looper for [duration] of its clock, half a second at a time. */
fun runMain(duration: Duration) {
    // Runs whole half-seconds only: 1200 ms runs 1000.
    repeat((duration.toMillis() / 500).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(5)
    }
}

fun <T> awaitValue(live: LiveData<T>): T {
    awaitMain { live.value != null }
    // Not null here, because awaitMain returns only once the value is set.
    return live.value!!
}
