/*
 * Stacks a RotateIcon and a centered percentage label in one frame. Callers set the label with
 * setProgress and swap the icon image with setRotateIcon. Showing or hiding the view controls the
 * spin.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ScreenScaler;

public class RotateView extends FrameLayout {

    public TextView progressText;
    public RotateIcon rotateIcon;

    public RotateView(Context context) {
        super(context);
        initViews();
    }

    public RotateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public RotateView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    public final void initViews() {
        // Built with the one-argument constructor, which is the one that loads the rotation
        // animation setVisibility starts.
        rotateIcon = new RotateIcon(getContext());
        addView(rotateIcon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        progressText = new TextView(getContext());
        // 22 design pixels scaled by screen width, given to the text view as raw pixels.
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.instance.scaleFloatByWidth(22.0F));
        progressText.setTextColor(0xffebebeb);
        progressText.setGravity(Gravity.CENTER);
        addView(progressText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setProgress(int progress) {
        // No range check: any int is shown as is, for example 42 becomes 42%.
        progressText.setText(progress + "%");
    }

    public void setRotateIcon(int resId) {
        rotateIcon.setImageResource(resId);
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE restarts the rotation on the icon, while INVISIBLE and GONE clear it,
        // before the view's own visibility changes.
        switch (visibility) {
            case View.VISIBLE:
                rotateIcon.startAnimation(rotateIcon.rotateAnimation);
                break;
            case View.INVISIBLE:
            case View.GONE:
                rotateIcon.clearAnimation();
                break;
        }

        super.setVisibility(visibility);
    }
}
