/*
 * Contract for decoding an image file into a Bitmap, delivered through a value callback.
 */
package com.seldenix.ssp.ad.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldenix.ssp.ad.callback.ValueCallback;

import java.io.File;

public abstract class BitmapLoader {
    public abstract void load(Context context, File file, ValueCallback<Bitmap> valueCallback);
}
