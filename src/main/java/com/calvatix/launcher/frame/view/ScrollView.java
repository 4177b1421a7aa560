package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Vertical scroll view whose pages scroll it by hand: the child-rect delta is public and doScrollY
 * moves it at once. With leftRightEnabled false the left and right keys are left to the focus
 * search instead of the scroll view.
 */
public class ScrollView extends android.widget.ScrollView {
    public boolean leftRightEnabled = true;

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (!leftRightEnabled
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        return super.executeKeyEvent(event);
    }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    public void doScrollY(int delta) {
        if (delta != 0) {
            if (isSmoothScrollingEnabled()) {
                smoothScrollBy(0, delta);
            } else {
                scrollBy(0, delta);
            }
        }
    }
}
