/*
 * Makes an EditText act as a focusable preference item and implements Keyboard.KeyCallback. Focus
 * changes go to an optional FocusListener. insertChar writes single characters at the cursor up to
 * a length limit. The bounds are reported relative to the nearest PreferenceScreen ancestor, and a
 * click selects this field when its direct parent is a PreferenceScreen.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.calvatix.launcher.frame.view.Keyboard;

import unnamed.FocusableItem;

public class InputPreference extends EditText implements FocusableItem, Keyboard.KeyCallback {

    public FocusListener listener;
    /**
     * True by default. setCanFocusIn changes it, and canFocusIn() reports it.
     */
    public boolean canFocusIn = true;

    public InputPreference(Context context, AttributeSet attrs) {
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

    public void setOnPreferenceListener(FocusListener l) {
        listener = l;
    }

    public void setCanFocusIn(boolean canFocusIn) {
        this.canFocusIn = canFocusIn;
    }

    /**
     * Works only while the text is shorter than 50, so this path never grows the text past 50. The
     * check comes before any deletion, so at 50 characters even a replacement is refused. A
     * selected range is replaced, and the cursor lands after the new character. For example,
     * "abcd" with 1 to 3 selected and 'X' becomes "aXd" with the cursor at 2.
     */
    public void insertChar(char c) {
        StringBuilder sb = new StringBuilder(getText());
        if(sb.length() < 50) {
            int selstart = getSelectionStart();
            int selend = getSelectionEnd();
            if(selend > selstart) {
                sb.delete(selstart, selend);
            }

            sb.insert(selstart, c);
            setText(sb.toString());
            setSelection(selstart + 1);
        }
    }

    /**
     * Returns false so no key event is consumed here.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public Rect getSelectedRect() {
        ViewParent parent = getParent();
        int l = getLeft();
        int t = getTop();
        int r = getRight();
        int b = getBottom();

        // The loop runs until a PreferenceScreen ancestor is reached, so this view must be inside
        // one when this is called.
        while(!(parent instanceof PreferenceScreen)) {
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
        // Only the direct parent is checked. When the field is nested deeper, the click still goes
        // to super but nothing is selected.
        if(getParent() instanceof PreferenceScreen) {
            PreferenceScreen ps = (PreferenceScreen) getParent();
            ps.setSelected(this);
        }
        return super.performClick();
    }
}
