package com.garnolio.fj.common.utils

import android.app.Application
import android.os.Build
import android.util.Log
import com.garnolio.fj.BuildConfig

/**
 * Catches uncaught exceptions, hands each to the report callback, then to the handler that was
 * installed before it.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        val instance: CrashHandler by lazy { CrashHandler() }
    }

    /** What is known of one uncaught exception, handed to the crash report callback. */
    data class CrashInfo(
        val exceptionName: String,
        val stackTrace: String,
        val appInfo: Map<String, Any?>
    )

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var crashReportCallback: ((CrashInfo) -> Unit)? = null

    fun init(app: Application) {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    fun setCrashReportCallback(callback: (CrashInfo) -> Unit) {
        crashReportCallback = callback
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            crashReportCallback?.invoke(
                CrashInfo(
                    e.javaClass.name,
                    Log.getStackTraceString(e),
                    mapOf(
                        "versionCode" to BuildConfig.VERSION_CODE.toString(),
                        "versionName" to BuildConfig.VERSION_NAME,
                        "brand" to Build.BRAND,
                        "model" to Build.MODEL,
                        "sdkInt" to Build.VERSION.SDK_INT
                    )
                )
            )
        } catch (reportError: Throwable) {
            Log.e("CrashHandler", "crash report failed", reportError)
        }
        defaultHandler?.uncaughtException(t, e)
    }
}
