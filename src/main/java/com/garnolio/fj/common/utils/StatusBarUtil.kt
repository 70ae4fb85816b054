package com.garnolio.fj.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /** Lays the page out under a transparent status bar; lightMode gives dark status bar icons. */
    @Suppress("DEPRECATION")
    fun setImmersiveStatusBar(activity: Activity, lightMode: Boolean) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (lightMode) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }
}
