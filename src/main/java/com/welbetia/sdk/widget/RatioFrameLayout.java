/*
 * A FrameLayout whose height follows its width through a width-to-height ratio. onMeasure swaps in
 * the height spec from ratioHeightSpec before normal measuring. setRatio stores a new ratio and
 * requests layout. The static helper is also used by RatioRelativeLayout.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按宽高比（宽/高）确定高度的 FrameLayout
 */
public class RatioFrameLayout extends FrameLayout {

    /**
     * At the default of zero, or at any negative value, measuring is left unchanged.
     */
    public double ratio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, ratioHeightSpec(ratio, widthMeasureSpec, heightMeasureSpec));
    }

    /**
     * A positive ratio with a known width gives an exact height of width / ratio; otherwise the
     * height spec is kept.
     */
    public static int ratioHeightSpec(double ratio, int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width has no usable size to scale, so the parent's height spec passes
        // through.
        if (ratio <= 0 || width <= 0 || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return heightMeasureSpec;
        }
        // Example: width 1080 and ratio 16/9 give 1080 / 1.777… = 607.5, rounded to 608 px and
        // imposed as EXACTLY.
        return View.MeasureSpec.makeMeasureSpec((int) Math.round(width / ratio), View.MeasureSpec.EXACTLY);
    }
}
