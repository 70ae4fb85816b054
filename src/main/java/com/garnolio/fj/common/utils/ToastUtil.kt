package com.garnolio.fj.common.utils

import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.garnolio.fj.App
import com.garnolio.fj.R

object ToastUtil {
    /** Shows msg in the view_toast layout; callable from any thread. */
    fun showMessage(msg: String) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { showMessage(msg) }
            return
        }
        val view = LayoutInflater.from(App.instance).inflate(R.layout.view_toast, null)
        view.findViewById<TextView>(R.id.text).text = msg
        val toast = Toast(App.instance)
        toast.duration = Toast.LENGTH_SHORT
        @Suppress("DEPRECATION")
        toast.view = view
        toast.show()
    }
}
