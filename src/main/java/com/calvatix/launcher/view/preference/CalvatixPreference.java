/*
 * Provides a focusable row for a PreferenceScreen with an icon, a title and a right-hand icon. It
 * reports focus changes to an optional FocusListener, gives the screen a padded highlight
 * rectangle in the screen's coordinates, and selects itself when tapped. Both constructors call
 * initViews, which first lets a subclass supply its own content through inflateCustomLayout. Only
 * when that returns false is the default layout added and the title and icon read from XML
 * attributes. That hook runs inside the superclass constructor, before subclass field
 * initializers, so subclass fields it sets must be declared without an initializer or they would
 * be reset.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;
import unnamed.ScreenScaler;

public class CalvatixPreference extends FrameLayout implements FocusableItem {
    public boolean canFocusIn = true;
    public ImageView icon;
    public TextView title;
    public ImageView rightIcon;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP y to tell a tap from a drag.
     */
    public float downY;
    public FocusListener listener;

    public CalvatixPreference(Context context) {
        super(context);
        initViews(null);
    }


    public CalvatixPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    /** Lets subclasses inflate their own content; returns true when they did. */
    public boolean inflateCustomLayout(AttributeSet attrs) {
        return false;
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
        return false;
    }

    /**
     * When a subclass inflated its own layout, icon, title and rightIcon stay null, which is why
     * the setters below check for null.
     */
    public final void initViews(AttributeSet attrs) {
        if (!inflateCustomLayout(attrs)) {
            // Inflated without attaching so it can be added with explicit MATCH_PARENT params that
            // fill this frame.
            View container = LayoutInflater.from(getContext()).inflate(R.layout.calvatix_preference, this, false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(container, params);
            icon = (ImageView) container.findViewById(R.id.calvatix_preference_icon);
            title = (TextView) container.findViewById(R.id.calvatix_preference_title);
            rightIcon = (ImageView) container.findViewById(R.id.calvatix_preference_right_icon);
            if (attrs != null) {
                // Only XML construction passes attrs; the TypedArray is recycled once title and
                // icon are read.
                TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
                setTitle(array.getString(R.styleable.calvatix_launcher_title));
                setIcon(array.getDrawable(R.styleable.calvatix_launcher_icon));
                array.recycle();
            }
        }
    }

    /**
     * Adds the left and top of each ancestor up to, but not including, the PreferenceScreen, then
     * rebuilds right and bottom from this row's size. Example: a row at left 10 inside a container
     * at left 30 gives left 40 and right 40 plus width. The result grows by 20 scaled units on
     * each side.
     */
    @Override
    public Rect getSelectedRect() {
        ViewParent parent = getParent();

        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        while (parent != null && !(parent instanceof PreferenceScreen)) {
            if (parent instanceof View) {
                left += ((View) parent).getLeft();
                top += ((View) parent).getTop();
                right = left + getWidth();
                bottom = top + getHeight();
            }
            parent = parent.getParent();
        }
        return new Rect(left - ScreenScaler.defaultScaler.scaleWidth(20),
                top - ScreenScaler.defaultScaler.scaleInt(20),
                right + ScreenScaler.defaultScaler.scaleWidth(20),
                bottom + ScreenScaler.defaultScaler.scaleInt(20));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Returns true for every event so the rest of the gesture, including ACTION_UP, keeps arriving
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // a tap without vertical drag selects this preference
                float dis = event.getY() - downY;
                // Example: down at y 100 and up at 104 gives 4 and selects; up at 106 gives 6 and
                // does nothing.
                if (dis > -5 && dis < 5) {
                    // Only the parent and grandparent are checked for the PreferenceScreen; deeper
                    // nesting never selects.
                    ViewParent parent = getParent();
                    if (parent != null) {
                        if (parent instanceof PreferenceScreen) {
                            ((PreferenceScreen) parent).setSelected(this);
                        } else if (parent.getParent() instanceof PreferenceScreen) {
                            ((PreferenceScreen) parent.getParent()).setSelected(this);
                        }
                    }
                }
                break;
        }
        return true;
    }


    public void setTitle(String t) {
        if (title != null)
            title.setText(t);
    }

    public void setIcon(Drawable drawable) {
        if (icon != null) {
            icon.setImageDrawable(drawable);
        }
    }

    public void setRightIcon(Drawable d) {
        if (rightIcon != null)
            rightIcon.setImageDrawable(d);
    }

    public void setCanFocusIn(boolean fo) {
        canFocusIn = fo;
    }
}
