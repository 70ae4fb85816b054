package com.garnolio.fj.common.utils

import android.content.Context
import android.content.SharedPreferences

object SpUtil {
    private const val NAME = "app_sp"

    private fun sp(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getString(ctx: Context, key: String, default: String? = null): String? =
        sp(ctx).getString(key, default)

    fun getStringOrEmpty(ctx: Context, key: String): String = getString(ctx, key) ?: ""

    fun putString(ctx: Context, key: String, value: String?) {
        sp(ctx).edit().putString(key, value).apply()
    }

    fun getInt(ctx: Context, key: String, default: Int): Int = sp(ctx).getInt(key, default)

    fun putInt(ctx: Context, key: String, value: Int) {
        sp(ctx).edit().putInt(key, value).apply()
    }

    fun putBoolean(ctx: Context, key: String, value: Boolean) {
        sp(ctx).edit().putBoolean(key, value).apply()
    }
}
