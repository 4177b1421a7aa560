/*
 * A bottom-bar tile made of an icon child and a label child, where the label is visible only while
 * the tile has focus. After inflation it takes its first two children as icon and text and gives
 * the icon a background that changes with focus. Its public setters pass straight through to those
 * two children.
 */
package com.calvatix.launcher.frame.rabbit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AlphaHelper;

public class RabbitBottomView extends LinearLayout implements
        View.OnFocusChangeListener {

    private ImageView icon;
    private TextView label;

    public RabbitBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        // Focusable in touch mode, so the tile can also hold focus, and show its label, when used
        // by touch.
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on layout order: child 0 must be an ImageView and child 1 a TextView, or the
        // casts fail. The label starts invisible and keeps its space in the layout.
        icon = (ImageView) getChildAt(0);
        label = (TextView) getChildAt(1);
        label.setVisibility(View.INVISIBLE);

        // set background
        Context ct = getContext();
        StateListDrawable bg_selector = new StateListDrawable();
        Drawable bg_without_focus = ct.getResources().getDrawable(
                2130837868);
        Drawable bg_focus = ct.getResources().getDrawable(
                2130837867);
        // StateListDrawable uses the first entry that matches, so both focused entries come before
        // the enabled entry and the empty catch-all. Moving them lower would show the unfocused
        // background on a focused tile.
        bg_selector.addState(
                new int[] { android.R.attr.state_enabled,
                        android.R.attr.state_focused }, bg_focus);
        bg_selector.addState(new int[] { android.R.attr.state_focused },
                bg_focus);
        bg_selector.addState(new int[] { android.R.attr.state_enabled },
                bg_without_focus);
        bg_selector.addState(new int[] {}, bg_without_focus);
        applyBackground(bg_selector);
    }

    @TargetApi(16)
    private void applyBackground(Drawable background) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            icon.setBackground(background);
        } else {
            icon.setBackgroundDrawable(background);
        }
    }

    public void setImageBackground(Drawable background) {
        applyBackground(background);
    }

    public void setImageResource(int id) {
        icon.setImageResource(id);
    }

    public void setImageDrawable(Drawable background) {
        icon.setImageDrawable(background);
    }

    @TargetApi(16)
    public void setImageAipha(int alpha) {
        AlphaHelper.setAlpha(icon, alpha);
    }

    public final ImageView getIcon() {
        return icon;
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setText(int id) {
        label.setText(id);
    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        // Returns early in the layout editor, or before inflation has assigned the label.
        if (isInEditMode() || label == null) {
            return;
        }
        if (isFocus) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.INVISIBLE);
        }
    }

}
