/*
 * A preference item that can always take focus. It passes focus gain and loss to an optional
 * FocusListener and shows a pressed state while a confirm key is held. It reports its bounds in
 * the coordinates of the nearest PreferenceScreen ancestor, widened by 10 pixels on each side.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import unnamed.FocusableItem;

public class BackPreference extends CalvatixPreference implements FocusableItem {

    public FocusListener focusListener;

    public BackPreference(Context context) {
        super(context);
    }
    public BackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canFocusIn() {
        return true;
    }

    @Override
    public void gainFocus() {
        if(focusListener != null)
            focusListener.onFocusGained(this);
    }

    @Override
    public void loseFocus() {
        if(focusListener != null)
            focusListener.onFocusLost(this);
    }

    /**
     * ENTER, DPAD_CENTER and NUMPAD_ENTER set pressed on key down and clear it on key up. The
     * method always returns false, so the caller still handles every key.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                setPressed(true);
            }

            if(event.getAction() == KeyEvent.ACTION_UP ) {
                setPressed(false);
            }
        }
        return false;
    }

    @Override
    public Rect getSelectedRect() {
        ViewParent parent = getParent();
        int l = getLeft();
        int t = getTop();
        int r = getRight();
        int b = getBottom();

        // Adds each ancestor's left and top offsets until a PreferenceScreen is reached, giving a
        // rect relative to it. For example, a view at left 20 inside a parent at left 100 gives
        // 120. Scroll offsets are not included. Without a PreferenceScreen the walk ends at the
        // root.
        while(parent != null && !(parent instanceof PreferenceScreen)) {
            if(parent instanceof View) {
                l += ((View)parent).getLeft();
                t += ((View)parent).getTop();
                r += ((View)parent).getLeft();
                b += ((View)parent).getTop();
            }
            parent = parent.getParent();
        }

        // Widens the rect by 10 on every side, so a 100 by 40 view yields a 120 by 60 rect.
        final int padding = 10;
        l -=padding;
        t -=padding;
        r +=padding;
        b +=padding;
        return new Rect(l, t, r, b);
    }

    /**
     * Stores the listener that gainFocus and loseFocus notify; null leaves both as no-ops.
     */
    @Override
    public void setOnPreferenceListener(FocusListener l) {
        focusListener = l;
    }

    @Override
    public void setCanFocusIn(boolean canFocusIn) {
        // Ignored: this item can always be focused in
    }
}
