/*
 * A focusable item holding a background image, an icon, a label and a marker image, whose look
 * follows focus. Inflation finds the views, then builds a state-list background and applies it.
 * After that, each focus change runs onFocusChange, which swaps the background resource, the label
 * color and the icon alpha. The item is its own focus listener and is focusable in touch mode, so
 * a touch gives it focus as well as key navigation.
 */
package com.calvatix.launcher.frame.alert;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

public class ThemeAlertItemView extends LinearLayout implements View.OnFocusChangeListener {

    private ImageView backgroundView;
    private ImageView iconView;
    private TextView textView;
    private ImageView alertImageView;

    public ThemeAlertItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnFocusChangeListener(this);
        this.setFocusableInTouchMode(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundView = (ImageView) findViewById(R.id.alert_iconbackground);
        iconView = (ImageView) findViewById(R.id.alert_img_icon);
        alertImageView = (ImageView) findViewById(R.id.alert_img_new);

        // The label is taken by position, so it must be the second direct child; the other views
        // are found by id anywhere below.
        textView = (TextView) getChildAt(1);

        Context context = getContext();
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable focusDrawable = context.getResources().getDrawable(R.drawable.alert_item_entered);
        Drawable unFocusDrawable = context.getResources().getDrawable(R.drawable.alert_item_normal);
        // A StateListDrawable uses the first entry whose states all match, so the focused entries
        // come before the enabled one and the empty set catches every other state.
        stateDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusDrawable);
        stateDrawable.addState(new int[] { android.R.attr.state_focused }, focusDrawable);
        stateDrawable.addState(new int[] { android.R.attr.state_enabled }, unFocusDrawable);
        stateDrawable.addState(new int[] { }, unFocusDrawable);
        applyBackground(stateDrawable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyBackground(Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            backgroundView.setBackground(backgroundDrawable);
        } else
            backgroundView.setBackgroundDrawable(backgroundDrawable);
    }

    public void setImageBackground(Drawable backgroundDrawable) {
        applyBackground(backgroundDrawable);
    }

    public void setImageResource(int id) {
        iconView.setImageResource(id);
    }

    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setImageAipha(int aipha) {
        iconView.setImageAlpha(aipha);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int id) {
        textView.setText(id);
    }

    public void setAlertImgVisible(int visible) {
        alertImageView.setVisibility(visible);
    }

    public void setImageViewAlpha(int alpha) {
        iconView.setImageAlpha(alpha);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // In the layout editor, or before inflation has set textView, there are no views to
        // restyle, so nothing happens.
        if (isInEditMode() || textView == null) return;
        if (hasFocus) {
            // Setting a resource here replaces the state-list background built during inflation,
            // so from the first focus change onward the background comes only from these two
            // branches.
            backgroundView.setBackgroundResource(R.drawable.alert_item_entered);
            textView.setTextColor(ColorStateList.valueOf(Color.parseColor("#9be0ff")));
            iconView.setImageAlpha(255);
        } else {
            backgroundView.setBackgroundResource(R.drawable.alert_item_normal);
            textView.setTextColor(ColorStateList.valueOf(Color.parseColor("#91908f")));
            // 255 * 0.3 is 76.5, which truncates to 76 and leaves the unfocused icon at about 30
            // percent opacity.
            iconView.setImageAlpha((int) (255 * 0.3));
        }
    }
}
