/*
 * Produces a blurred, downscaled copy of a bitmap with RenderScript's intrinsic blur. The input is
 * shrunk to a tenth of its size and blurred with radius 18 into a new ARGB_8888 bitmap. The
 * intermediate bitmap is recycled before returning.
 */
package com.welbetia.sdk.device2;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.welbetia.sdk.util.Logger;

/**
 * 高斯模糊工具类(RenderScript 实现).
 *
 * <p>对 Bitmap 进行高斯模糊处理, 先缩小到 0.1 倍再模糊以降低内存和计算开销,
 * 返回缩小后尺寸的模糊图. 模糊半径 18px.</p>
 */

public final class BlurUtil {

    /**
     * Returns a bitmap a tenth of the input's size (at least 1 px a side), or null on a recycled
     * input or a blur failure; the input itself is never recycled.
     */
    public static Bitmap blurBitmap(Context context, Bitmap inputBitmap) {
        // A null input returns null before any scaling.
        if (inputBitmap == null || inputBitmap.isRecycled()) return null;

        // 1. 缩小到 0.1 比例，加快模糊速度
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                inputBitmap,
                Math.max(1, Math.round(inputBitmap.getWidth() * 0.1f)),
                Math.max(1, Math.round(inputBitmap.getHeight() * 0.1f)),
                false
        );
        // Each side is rounded and clamped to at least 1 px: 1080×1920 becomes 108×192, and a 4 px
        // side gives round(0.4) = 0, which is raised to 1.
        if (scaledBitmap == null || scaledBitmap.isRecycled()) {
            return null;
        }

        Bitmap outputBitmap = null;
        // 2. 模糊处理
        RenderScript renderScript = null;
        try {
            renderScript = RenderScript.create(context);
            Bitmap blurredBitmap = Bitmap.createBitmap(
                    scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888
            );

            // 创建输入/输出 Allocation
            final Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
            // Both allocations wrap bitmaps of the scaled size, so the output matches the input
            // pixel for pixel. A radius of 18 lies within the intrinsic's allowed range of up to
            // 25.
            final Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);
            // 创建模糊脚本
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript,
                    Element.U8_4(renderScript));
            // 设置模糊半径
            scriptIntrinsicBlur.setRadius(18);
            // 设置数据源
            scriptIntrinsicBlur.setInput(input);
            // 执行模糊处理
            scriptIntrinsicBlur.forEach(output);
            // 输出结果到输出Bitmap中
            output.copyTo(blurredBitmap);

            input.destroy();
            output.destroy();
            scriptIntrinsicBlur.destroy();
            // outputBitmap is set only after the copy completes, so any earlier exception leaves
            // the result null.
            outputBitmap = blurredBitmap;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // The RenderScript context is destroyed whether or not the blur succeeded.
            if (renderScript != null) {
                try {
                    renderScript.destroy();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        // 释放缩小后的资源
        if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != inputBitmap) {
            // createScaledBitmap can return the source bitmap itself when the size is unchanged,
            // such as for a 1×1 input, so the identity check keeps the caller's bitmap from being
            // recycled.
            scaledBitmap.recycle();
        }
        return outputBitmap;
    }


}
