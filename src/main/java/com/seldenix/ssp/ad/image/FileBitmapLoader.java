package com.seldenix.ssp.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.seldenix.ssp.ad.callback.ValueCallback;
import com.seldenix.ssp.ad.core.internal.SDKThreadDispatcher;
import com.seldenix.ssp.ad.tools.BitmapTransformer;
import com.seldenix.ssp.ad.tools.ContextChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide decodes the file; the transform runs on the SDK pool and the callback is delivered on the
 * UI thread, with null when the file cannot be loaded.
 */
public final class FileBitmapLoader extends BitmapLoader {
    @Override
    public final void load(final Context context, File file, final ValueCallback<Bitmap> valueCallback) {
        Glide.with(context).asBitmap().load(file).into(new SimpleTarget() {
            @Override
            public final void onResourceReady(Object obj, Transition transition) {
                final Bitmap bitmap = (Bitmap) obj;
                // transform off the main thread, deliver the result on the UI thread
                SDKThreadDispatcher.getInstance().getPool().execute(() -> {
                    // If the context is no longer valid the callback is never invoked, so callers
                    // must not wait on it. The bitmap stays Glide's, which may hand it out again.
                    if (ContextChecker.isInvalid(context)) {
                        return;
                    }
                    Bitmap transformed = BitmapTransformer.transform(context, bitmap);
                    SDKThreadDispatcher.getInstance().runOnUiThread(() -> valueCallback.accept(transformed));
                });
            }

            @Override
            public final void onLoadFailed(Drawable errorDrawable) {
                valueCallback.accept(null);
            }
        });
    }
}
