package com.welbetia.sdk.touch;

import android.view.MotionEvent;

/**
 * 记录一次点击的按下与抬起位置（视图坐标）和时间
 */
public final class TouchTracker {

    /**
     * -1 marks a value not yet seen. Events other than down and up leave these as they are.
     */
    public float downX = -1.0F;
    public float downY = -1.0F;
    public float upX = -1.0F;
    public float upY = -1.0F;
    public long downTime = -1L;
    public long upTime = -1L;

    public final void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                upTime = event.getEventTime();
                break;
            default:
                break;
        }
    }

    /**
     * The click macros read this layout: 0..3 down and up in view coordinates, 4 the press time in
     * ms, 5..8 down and up on screen, the view being at screenLoc.
     */
    public final float[] getClickInfo(int[] screenLoc) {
        // screenLoc needs at least two elements. If down was never tracked, the press time is
        // taken from -1: an up at 1000 gives 1001.
        return new float[]{downX, downY, upX, upY, upTime - downTime,
                downX + screenLoc[0], downY + screenLoc[1], upX + screenLoc[0], upY + screenLoc[1]};
    }
}
