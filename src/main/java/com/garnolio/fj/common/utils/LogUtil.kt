package com.garnolio.fj.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "fj"
    private const val CHUNK = 3000

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /**
     * Logs a text longer than logcat's line limit in chunks.
     */
    fun longD(tag: String, msg: String) {
        msg.chunked(CHUNK).forEach { Log.d(tag, it) }
    }
}
