/*
 * Provides a scrollable text item for the preference screen. Both constructors set
 * ScrollingMovementMethod, and onKeyEvent passes the screen's keys into TextView's own key
 * handling. Arrow keys can therefore scroll the text, and the return value says whether the key
 * was used. Focus changes go to an optional listener, and a click selects this item in the nearest
 * PreferenceScreen ancestor.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import unnamed.FocusableItem;

public class TextViewPreference extends TextView implements FocusableItem {
    public FocusListener listener;

    public boolean canFocusIn = true;

    public TextViewPreference(Context context) {
        super(context);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public TextViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setOnPreferenceListener(FocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void gainFocus() {
        if (listener != null)
            listener.onFocusGained(this);

    }

    @Override
    public boolean canFocusIn() {
        return canFocusIn;
    }

    @Override
    public void loseFocus() {
        if (listener != null)
            listener.onFocusLost(this);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN and ACTION_UP are dispatched; any other action returns false.
        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                handled = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.ACTION_UP:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        Log.e("onKeyEvent", "return re " + handled);
        return handled;
    }

    /**
     * Shifts all four edges by each ancestor's offset up to the PreferenceScreen, with no padding.
     * The loop has no null check, so a PreferenceScreen must be an ancestor or a
     * NullPointerException is thrown.
     */
    @Override
    public Rect getSelectedRect() {
        ViewParent parent = getParent();
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();

        while (!(parent instanceof PreferenceScreen)) {
            if (parent instanceof View) {
                left += ((View) parent).getLeft();
                top += ((View) parent).getTop();
                right += ((View) parent).getLeft();
                bottom += ((View) parent).getTop();
            }
            parent = parent.getParent();
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Walks every ancestor, unlike the two-level check in CalvatixPreference, and throws when no
     * PreferenceScreen is found. The selection is made before super.performClick runs the click
     * listener.
     */
    @Override
    public boolean performClick() {
        ViewParent parent = getParent();
        while (!(parent instanceof PreferenceScreen) && parent != null) {
            parent = parent.getParent();
        }
        if (parent == null) {
            throw new RuntimeException("Button Preference must put into a PrefrenceScreen");
        } else {
            PreferenceScreen screen = (PreferenceScreen) parent;
            screen.setSelected(this);
        }
        return super.performClick();
    }

    public void setCanFocusIn(boolean fo) {
        canFocusIn = fo;
    }

}
