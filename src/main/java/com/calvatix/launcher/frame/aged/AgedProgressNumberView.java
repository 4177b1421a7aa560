/*
 * Frame layout that shows a percentage label counting up, driven by a Scroller. setPercent starts
 * the count and builds a spin animation, computeScroll advances the label on each draw, and the
 * animating flag stays true until the scroller stops. A ProgressListener can be notified through
 * percentUpdater.
 */
package com.calvatix.launcher.frame.aged;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.R;

public class AgedProgressNumberView extends FrameLayout {
    public ImageView ringView;
    public ImageView glowView;
    public TextView percentText;
    public RotateAnimation spinAnimation;
    public ProgressListener listener;

    public int currentPercent = 0;
    public Scroller scroller;
    public boolean animating = false;

    public AgedProgressNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label is created in code and fills the whole view, centred, white, at 54 px.
        percentText = new TextView(context);
        percentText.setFocusable(false);
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54.0F);
        percentText.setTextColor(Color.WHITE);

        // A linear interpolator makes the Scroller's x coordinate count up at a steady rate; that
        // coordinate is the percent value.
        scroller = new Scroller(context, new LinearInterpolator());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(percentText, lp);
    }

    /**
     * Calls the listener's onPercentChangeFinish when a listener is set.
     */
    public Runnable percentUpdater = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPercentChangeFinish();
            }
        }
    };

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs during drawing. With startScroll(0, 0, 80, 0, 2000), halfway through currX is 40,
        // so the label shows "40%". invalidate keeps the frames coming until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            currentPercent = scroller.getCurrX();
            percentText.setText(String.valueOf(currentPercent) + "%");
            invalidate();
        } else {
            // The flag drops on the first draw after the scroller has stopped.
            if (animating) {
                animating = false;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ringView = (ImageView) findViewById(R.id.agedProgressRingImageView);
        glowView = (ImageView) findViewById(R.id.agedProgressGlowImageView);
    }

    public void setPercent(int percent, boolean animation) {
        animating = true;
        // Ten full counter-clockwise turns (-3600 degrees) around the view's centre
        // (0.5, 0.5 of its own size) over 2 seconds.
        spinAnimation = new RotateAnimation(0.0F, -3600.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        spinAnimation.setDuration(2000L);
        if (animation) {
            // The count always starts from 0, not from currentPercent, and runs for 2000 ms, the
            // same as the spin duration.
            scroller.startScroll(0, 0, percent, 0, 2000);
            invalidate();
        } else {
            // Without animation the label is set at once. The animating flag is cleared on the
            // next computeScroll, once the scroller is found idle.
            currentPercent = percent;
            percentText.setText(String.valueOf(currentPercent) + "%");
        }
    }

    public interface ProgressListener {
        void onPercentChangeFinish();
    }
}
