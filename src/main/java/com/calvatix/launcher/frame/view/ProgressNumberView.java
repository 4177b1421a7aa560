/*
 * Shows an icon with a percentage text laid over it, and can count that text up from 0 to a
 * target. setPercent either writes the value at once or starts the scroller. computeScroll then
 * copies the scroller position into percent and the text each frame. When the scroller finishes,
 * it clears animating and sets the icon drawable again.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

public class ProgressNumberView extends FrameLayout {
    public ImageView iconView;
    public TextView percentText;

    public int percent = 0;

    public Scroller scroller;

    /**
     * Loaded by resource id when the instance is created, before the constructor body runs.
     */
    public Drawable iconDrawable = getResources().getDrawable(2131165564);

    public boolean animating = false;
    public RotateAnimation rotateAnimation;

    public ProgressNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        iconView.setFocusable(false);
        iconView.setImageDrawable(iconDrawable);

        percentText = new TextView(context);
        percentText.setFocusable(false);
        percentText.setGravity(Gravity.CENTER);
        // 27 is in raw pixels and is not scaled to the screen.
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        percentText.setTextColor(Color.WHITE);

        scroller = new Scroller(context, new LinearInterpolator());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(iconView, layoutParams);

        addView(percentText, layoutParams);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The scroller's x position carries the percent. Example: for a target of 100 over 2000 ms
        // with linear interpolation, about 50 shows at 1000 ms. invalidate keeps computeScroll
        // coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            percent = scroller.getCurrX();
            percentText.setText(String.valueOf(percent) + "%");
            invalidate();
        } else if (animating) {
            animating = false;
            iconView.setImageDrawable(iconDrawable);
        }
    }

    public void setPercent(int percent, boolean animation) {
        animating = true;
        rotateAnimation = new RotateAnimation(0, -3600, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        if (animation) {
            // The animated path always counts up from 0, whatever percent was shown before.
            scroller.startScroll(0, 0, percent, 0, 2000);
            iconView.setImageDrawable(iconDrawable);
            invalidate();
        } else {
            this.percent = percent;
            percentText.setText(String.valueOf(this.percent) + "%");
            iconView.setImageDrawable(iconDrawable);
        }
    }
}
