/*
 * Builds a vertical, horizontally centred panel of three stacked children. First comes a round
 * hint shape with a translucent white fill and a blue ring, then a large title and a small tip,
 * both white with a dark shadow so they stay readable over any background. Callers fill the texts
 * through applyConfig and size the shape through setAnimationMaxSize. The shape is added at zero
 * by zero, so it takes no space until a size is set.
 */
package com.welbetia.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 互动组件：提示图形、标题与提示语（摇一摇、扭一扭、上滑）
 */
public class HXInteractWidget extends LinearLayout {

    /**
     * type: 1 shake, 2 twist, 3 swipe; the panel picks the texts by type.
     */
    public static final class Config {
        public int type;
        public String title;
        public String tip;
    }

    public final View animationView;
    public final TextView titleView;
    public final TextView tipView;

    public HXInteractWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xCCFFFFFF);
        // The ring width is 3 dp converted to pixels and rounded, so at density 2.0 it is 6 px
        // wide.
        shape.setStroke(Math.round(3 * getResources().getDisplayMetrics().density), 0xFF1E88E5);
        animationView = new View(context);
        animationView.setBackground(shape);
        addView(animationView, new LayoutParams(0, 0));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setShadowLayer(4, 0, 1, Color.BLACK);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(12);
        tipView.setShadowLayer(4, 0, 1, Color.BLACK);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Static, and sets only the two texts; config.type is not read here, and a null title or tip
     * leaves that text view empty.
     */
    public static void applyConfig(HXInteractWidget widget, Config config) {
        widget.titleView.setText(config.title);
        widget.tipView.setText(config.tip);
    }

    /**
     * The hint shape is a square of this size; an unchanged size does not request a new layout.
     */
    public final void setAnimationMaxSize(int size) {
        // The cast holds because the constructor added this view with this class's own
        // LayoutParams.
        LayoutParams lp = (LayoutParams) animationView.getLayoutParams();
        if (lp.width != size || lp.height != size) {
            lp.width = size;
            lp.height = size;
            // The width and height were edited in place, so reassigning the params is what
            // requests the new layout.
            animationView.setLayoutParams(lp);
        }
    }
}
