/*
 * Gives a RelativeLayout the same ratio sizing as RatioFrameLayout. setRatio stores the
 * width-to-height ratio and requests layout, and onMeasure replaces the height spec with the one
 * computed by RatioFrameLayout.ratioHeightSpec.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 按宽高比（宽/高）确定高度的 RelativeLayout
 */
public class RatioRelativeLayout extends RelativeLayout {

    public double ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setRatio(double ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, RatioFrameLayout.ratioHeightSpec(ratio, widthMeasureSpec, heightMeasureSpec));
    }
}
