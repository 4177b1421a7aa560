/*
 * Turns fling gestures on this layout into four ActionListener callbacks, one for each direction.
 * onTouchEvent offers each event to FrameLayout first and hands it to the GestureDetector only
 * when FrameLayout declines it. onFling picks the dominant axis and checks distance and speed
 * before it calls the listener.
 */
package com.calvatix.launcher.frame.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.ActionListener;

public class SimplePart1Layout extends FrameLayout {
    public GestureDetector gestureDetector;
    public ActionListener swipeListener;
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event keeps the rest of the gesture coming to this view; without
            // it onFling never fires.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dis_y = e2.getY() - e1.getY();
            float dis_x = e2.getX() - e1.getX();

            if (Math.abs(dis_x) > Math.abs(dis_y)) {// 横向的
                // Travel and speed must both exceed 100 (pixels and pixels per second). A flick
                // 250 px left at 900 px/s with 40 px vertical drift passes and counts as a left
                // swipe.
                if (Math.abs(dis_x) > 100f &&
                        Math.abs(velocityX) > 100f) {
                    // Rightward calls onDone and leftward calls onSuccess.
                    if (dis_x > 0) {
                        if (swipeListener != null) {
                            swipeListener.onDone();
                        }
                    } else {
                        if (swipeListener != null) {
                            swipeListener.onSuccess();
                        }
                    }
                }
            } else {
                // Equal distances on both axes also land in this vertical branch; downward calls
                // onStart and upward calls onError.
                if (Math.abs(dis_y) > 100f &&
                        Math.abs(velocityY) > 100f) {
                    if (dis_y > 0) {
                        if (swipeListener != null) {
                            swipeListener.onStart();
                        }
                    } else {
                        if (swipeListener != null) {
                            swipeListener.onError();
                        }
                    }
                }
            }
            return true;
        }
    };

    public SimplePart1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If FrameLayout's own handling consumes the event, for instance when the view is
        // clickable, the detector never sees it.
        if (super.onTouchEvent(event)) {
            return true;
        } else {
            if (gestureDetector.onTouchEvent(event))
                return true;
            else
                return false;
        }
    }

    public void setOnSwipListener(ActionListener swipeListener) {
        this.swipeListener = swipeListener;
    }
}
