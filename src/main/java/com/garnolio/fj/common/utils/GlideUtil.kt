package com.garnolio.fj.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object GlideUtil {
    /** Loads url into iv; onReady runs once the image is shown. */
    fun loadImage(ctx: Context, url: String?, iv: ImageView, onReady: (() -> Unit)? = null) {
        Glide.with(ctx).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean {
                LogUtil.w("GlideUtil", "load failed: $url ${e?.message}")
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onReady?.invoke()
                return false
            }
        }).into(iv)
    }

    /** Loads a full-screen picture of the splash page, cropped to fill iv. */
    fun loadSplashImage(ctx: Context, url: String?, iv: ImageView) {
        Glide.with(ctx).load(url).centerCrop().into(iv)
    }
}
