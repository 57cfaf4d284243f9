/*
 * Subclasses supply the four swipe methods and send each touch event to gestureDetector from
 * onTouch. The detector's listener is made once, in the constructor. Only onFling decides which
 * swipe method runs, if any.
 */
package com.lansavan.doaaramadan;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings into swipes. Subclasses hand each touch event to gestureDetector in onTouch; a fling
 * past SWIPE_DISTANCE pixels and SWIPE_VELOCITY pixels a second calls the swipe of its direction,
 * left or right when it is mostly horizontal, up or down otherwise.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    protected final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is needed, because otherwise the detector
                // drops the gesture and onFling is never called.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The start event can be null, and then the fling is ignored.
                if (start == null) {
                    return false;
                }
                float dx = end.getX() - start.getX();
                float dy = end.getY() - start.getY();
                // When dx and dy have equal size, the fling counts as vertical.
                boolean horizontal = Math.abs(dx) > Math.abs(dy);
                float distance = horizontal ? dx : dy;
                float velocity = horizontal ? velocityX : velocityY;
                // Both the movement and the speed along the main axis must be more than 100. For
                // example, dx = -200 and dy = 0 at a few thousand px/s is horizontal and passes,
                // so onSwipeLeft runs; dx = 30 fails the distance check, so nothing happens.
                if (Math.abs(distance) <= SWIPE_DISTANCE || Math.abs(velocity) <= SWIPE_VELOCITY) {
                    return false;
                }
                if (horizontal) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                } else if (dy > 0) {
                    onSwipeDown();
                } else {
                    onSwipeUp();
                }
                // true marks the fling as handled, but only when a swipe method ran.
                return true;
            }
        });
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();
}
