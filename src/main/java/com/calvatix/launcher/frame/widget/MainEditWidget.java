/*
 * Builds a static edit tile: a square image near the top and a white, centered caption on a button
 * background below it. It keeps no state, ignores focus and layout callbacks, and supplies no
 * special background.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;

public class MainEditWidget extends FrameLayout implements LayoutAwareWidget {
    public MainEditWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MainEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainEditWidget(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        ImageView contentImage = new ImageView(context);
        contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentImage.setImageResource(R.drawable.main_widget_edit_content);
        // Both sides come from scaleWidth(300), so the image stays square on any screen shape. It
        // sits centered horizontally, 120 scaled units from the top.
        LayoutParams contentLP = new LayoutParams((int) (ScreenScaler.defaultInstance.scaleWidth(300)),
                (int) (ScreenScaler.defaultInstance.scaleWidth(300)));
        contentLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLP.topMargin = ScreenScaler.defaultInstance.scaleInt(120);
        addView(contentImage, contentLP);

        final TextView txtEdit = new TextView(context);
        // The size is given in raw pixels that are already scaled by screen width, so the system
        // font-size setting does not change it.
        txtEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleFloatByWidth(46));
        txtEdit.setTextColor(0xffffffff);
        txtEdit.setGravity(Gravity.CENTER);
        txtEdit.setBackgroundResource(R.drawable.edit_widget_btn_default);
        txtEdit.setText(R.string.main_widget_edit_txt);
        // The caption box is 460 by 150 scaled units at a 500-unit top offset. That is the same
        // slot where the other widgets here place their progress layout.
        LayoutParams txtLP = new LayoutParams((int) (ScreenScaler.defaultInstance.scaleWidth(460)),
                (int) (ScreenScaler.defaultInstance.scaleInt(150)));
        txtLP.gravity = Gravity.CENTER_HORIZONTAL;
        txtLP.topMargin = ScreenScaler.defaultInstance.scaleInt(500);
        addView(txtEdit, txtLP);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    }

    @Override
    public Drawable getSpecialBackgroundDrawable() {
        return null;
    }

    @Override
    public void onWidgetLayout(boolean changed, int l, int t, int r, int b) {
    }
}
