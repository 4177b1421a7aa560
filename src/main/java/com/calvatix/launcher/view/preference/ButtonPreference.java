/*
 * Makes a Button act as a focusable preference item. Focus changes go to an optional
 * FocusListener, and confirm keys drive the pressed state. The bounds are reported relative to the
 * nearest PreferenceScreen ancestor with no padding. A click first makes that PreferenceScreen
 * select this button, so the button must sit somewhere inside one.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;

import unnamed.FocusableItem;

public class ButtonPreference extends Button implements FocusableItem {

    public FocusListener listener;
    /**
     * True by default. setCanFocusIn changes it, and canFocusIn() reports it.
     */
    public boolean canFocusIn = true;

    public ButtonPreference(Context context) {
        super(context);
    }

    public ButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canFocusIn() {
        return canFocusIn;
    }

    @Override
    public void gainFocus() {
        if(listener != null)
            listener.onFocusGained(this);
    }

    @Override
    public void loseFocus() {
        if(listener != null)
            listener.onFocusLost(this);
    }

    /**
     * Confirm keys only toggle the pressed state. Returning false leaves the key unconsumed for
     * the caller.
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

        // Sums ancestor offsets up to the PreferenceScreen, the same way BackPreference does, but
        // returns the rect without padding.
        while(parent != null && !(parent instanceof PreferenceScreen)) {
            if(parent instanceof View) {
                l += ((View)parent).getLeft();
                t += ((View)parent).getTop();
                r += ((View)parent).getLeft();
                b += ((View)parent).getTop();
            }
            parent = parent.getParent();
        }

        return new Rect(l, t, r, b);
    }

    @Override
    public boolean performClick() {
        // Searches every ancestor, not just the direct parent. Reaching null means there is no
        // PreferenceScreen, and the click, including a programmatic performClick, then throws.
        ViewParent parent = getParent();
        while(parent != null && !(parent instanceof PreferenceScreen)) {
            parent = parent.getParent();
        }

        if(parent == null) {
            throw new RuntimeException("Button Preference must put into a PrefrenceScreen");
        }

        PreferenceScreen ps = (PreferenceScreen) parent;
        // Selection is updated before super.performClick runs the click listener.
        ps.setSelected(this);
        return super.performClick();
    }

    public void setOnPreferenceListener(FocusListener l) {
        listener = l;
    }

    public void setCanFocusIn(boolean canFocusIn) {
        this.canFocusIn = canFocusIn;
    }

}
