/*
 * A FrameLayout with only the code and XML-inflation constructors, so it lays out its children
 * exactly as FrameLayout does.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 信息流模板的广告内容根视图
 */
public class ADContentView extends FrameLayout {

    public ADContentView(Context context) {
        super(context);
    }

    public ADContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
