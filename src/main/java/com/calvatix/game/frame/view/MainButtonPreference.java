/*
 * Builds a focusable button from a square icon centred at the top and a centred white label under
 * it, with every size except the selection margin run through ScreenScaler.sDefault. Each
 * constructor creates the children through initView, and setIconResource and setLabel only change
 * their content afterwards. getSelectedRect, from ICalvatixPreference, reports the view's
 * on-screen bounds widened by a fixed margin.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ScreenScaler;

public class MainButtonPreference extends RelativeLayout implements ICalvatixPreference {

    private ImageView mIcon;
    private TextView mLabel;

    public MainButtonPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MainButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainButtonPreference(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        this.setFocusable(true);
        // Takes focus from key navigation, but in touch mode it never holds focus.
        this.setFocusableInTouchMode(false);
        //icon
        mIcon = new ImageView(context);
        // The label's BELOW rule refers to this id, so it must be set before the label is laid
        // out.
        mIcon.setId(R.id.main_button_id_icon);
        mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both sides use scaleWidth, so the icon stays square on any screen.
        LayoutParams iconParams = new LayoutParams(ScreenScaler.sDefault.scaleWidth(100),
                ScreenScaler.sDefault.scaleWidth(100));
        iconParams.addRule(CENTER_HORIZONTAL);
        iconParams.addRule(ALIGN_PARENT_TOP);
        iconParams.topMargin = ScreenScaler.sDefault.scaleWidth(3);
        this.addView(mIcon, iconParams);

        //label
        mLabel = new TextView(context);
        // The pixel unit makes the scaled value the final text size, so the system font scale is
        // not applied on top of it.
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.sDefault.scaleFloatByWidth(30));
        mLabel.setTextColor(0xFFFFFFFF);
        mLabel.setShadowLayer(ScreenScaler.sDefault.scaleFloat(4f), 0, ScreenScaler.sDefault.scaleFloat(2f), 0x59000000);
        mLabel.setGravity(Gravity.CENTER);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.BELOW, R.id.main_button_id_icon);
        labelParams.topMargin = ScreenScaler.sDefault.scaleWidth(10);
        this.addView(mLabel, labelParams);
    }

    @Override
    public Rect getSelectedRect() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + getWidth();
        int bottom = top + getHeight();
        // Unlike the other sizes, this margin is not scaled: a view at screen position (100, 200)
        // sized 150 by 180 yields the rect (58, 158, 292, 422).
        int selectedOffset = 42;
        return new Rect(left - selectedOffset, top - selectedOffset, right + selectedOffset, bottom + selectedOffset);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setIconResource(int resId){
        mIcon.setImageResource(resId);
    }

    public void setLabel(String text){
        mLabel.setText(text);
    }

}
