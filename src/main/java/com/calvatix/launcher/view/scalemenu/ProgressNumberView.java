/*
 * Shows a percentage over a frame icon and animates both. startProgress spins the icon and counts
 * the percentage down to zero over 2 s, and posts dismissTask 2.5 s later. setPercent either
 * counts up from zero with a reverse spin or shows the value at once. computeScroll copies the
 * Scroller's x into the label on each frame and, when a setPercent run ends, swaps the spinner
 * back for the plain frame. Selection scales the view between 1.0 and 1.3 and dims it to 0.8 alpha
 * when deselected.
 */
package com.calvatix.launcher.view.scalemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.ScreenScale;
import unnamed.ProgressDismissTask;
import unnamed.MenuCallback;
import unnamed.StatusSelectable;

public class ProgressNumberView extends FrameLayout implements StatusSelectable {
    private int percent = 0;
    private boolean running = false;
    /**
     * Set by setPercent so that computeScroll restores doneIcon once the count-up stops.
     * startProgress does not set it, so after a countdown the spinner drawable stays until
     * setPercent runs.
     */
    private boolean finishing = false;
    private ImageView iconView;
    private TextView percentView;
    private Scroller scroller;
    private MenuCallback listener;
    private Runnable dismissTask = new ProgressDismissTask(this);
    /**
     * Field initialisers run after the FrameLayout constructor, so getResources is available here.
     */
    private Drawable doneIcon = getResources().getDrawable(R.drawable.memory_frame);
    private Drawable spinIcon = getResources().getDrawable(R.drawable.memory_frame_spinner);
    private RotateAnimation spinAnimation;

    public static MenuCallback getListener(ProgressNumberView view) {
        return view.listener;
    }

    public final void startProgress(MenuCallback mi) {
        running = true;
        listener = mi;

        // Ten full turns about the icon's centre in 2 s, accelerating; the dismiss task is posted
        // to run 500 ms after the spin ends.
        spinAnimation = new RotateAnimation(0, 360 * 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(2000);
        spinAnimation.setInterpolator(new AccelerateInterpolator(0.3f));
        postDelayed(dismissTask, 2500);

        iconView.setImageDrawable(spinIcon);
        iconView.startAnimation(spinAnimation);
        // Counts from the current percent down to 0; for example, 64 gives a dx of -64.
        scroller.startScroll(percent, 0, -percent, 0, 2000);
        invalidate();
    }

    public void setPercent(int percent, boolean anim) {
        finishing = true;
        spinAnimation = new RotateAnimation(0, -360 * 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(2000);
        if (anim) {
            // Counts from 0 up to percent; the percent field is updated by computeScroll, not
            // here.
            scroller.startScroll(0, 0, percent, 0, 2000);
            iconView.setImageDrawable(spinIcon);
            iconView.startAnimation(spinAnimation);
            invalidate();
        } else {
            this.percent = percent;
            percentView.setText(String.valueOf(this.percent) + "%");
            iconView.setImageDrawable(doneIcon);
        }
    }

    public ProgressNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iconView = new ImageView(context);
        iconView.setFocusable(false);
        iconView.setImageDrawable(doneIcon);
        percentView = new TextView(context);
        percentView.setFocusable(false);
        percentView.setGravity(Gravity.CENTER);
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.getInstance().scale(18));
        percentView.setTextColor(Color.WHITE);
        scroller = new Scroller(context, new LinearInterpolator());
        FrameLayout.LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iconView, flp);
        addView(percentView, flp);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            percent = scroller.getCurrX();
            percentView.setText(String.valueOf(percent) + "%");
            invalidate();
        } else {
            if (finishing) {
                finishing = false;
                iconView.setImageDrawable(doneIcon);
            }
        }
    }

    @Override
    public void setStatusSelected(boolean selected, boolean animate) {
        if (selected) {
            setAlpha(1.0f);
            Animation a = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setFillAfter(true);
            a.setDuration(300L);
            startAnimation(a);
        } else {
            setAlpha(0.8f);
            // The pivot is given in pixels at half the width and height, the same centre the
            // selected branch sets in relative terms; fillAfter keeps the final scale.
            Animation a = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, getWidth() / 2, getHeight() / 2);
            a.setFillAfter(true);
            a.setDuration(200L);
            startAnimation(a);
        }
    }
}
