package com.welbetia.sdk.widget;

import android.view.MotionEvent;

/**
 * 上滑检测：一次按下到抬起的手势中，向上滑动超过 swipeDistance 像素时回调一次
 */
public final class SwipeDetector {

    public interface Listener {
        void onSwipe();
    }

    /**
     * 128 while detection is on, 0 when off.
     */
    public int dragState;
    public int swipeDistance;
    /**
     * Screen (raw) coordinates of the down point, and the travel from it.
     */
    public float startX;
    public float startY;
    public float distanceX;
    public float distanceY;
    public long duration;
    public boolean swiped;
    /**
     * The view's screen position, set by its owner before getSwipeInfo.
     */
    public int offsetX;
    public int offsetY;
    public Listener listener;

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final boolean handleTouch(MotionEvent event) {
        // With detection off, the event is left to other handlers. With it on, every event is
        // consumed.
        if (dragState == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates stay steady even if the view moves during the drag.
                startX = event.getRawX();
                startY = event.getRawY();
                distanceX = 0f;
                distanceY = 0f;
                duration = 0L;
                swiped = false;
                // Returning true on down is what keeps the following move and up events coming.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                distanceX = event.getRawX() - startX;
                distanceY = event.getRawY() - startY;
                // Counted in ms from the gesture's down time.
                duration = event.getEventTime() - event.getDownTime();
                // Upward travel only; a zero distance never counts as a swipe.
                if (!swiped && swipeDistance > 0 && -distanceY >= swipeDistance) {
                    // Set before the callback so that one gesture fires at most once, even across
                    // later moves.
                    swiped = true;
                    if (listener != null) {
                        listener.onSwipe();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Same layout as the click info: start and end in view coordinates, the duration in ms, then
     * start and end on screen.
     */
    public final float[] getSwipeInfo() {
        final float endX = startX + distanceX;
        final float endY = startY + distanceY;
        // Example: a start at (500, 900) on screen, the view at (0, 200) and a drag of 300 up give
        // a view start of (500, 700) and an end of (500, 400).
        return new float[]{startX - offsetX, startY - offsetY, endX - offsetX, endY - offsetY, duration,
                startX, startY, endX, endY};
    }
}
