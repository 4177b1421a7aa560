/*
 * Displays a percentage over a spinning image by stacking a background image, a rotating image and
 * a centred white percent label in one FrameLayout. A linear Scroller animates the percentage, and
 * its x value is the percent itself. computeScroll reads that value each frame and rewrites the
 * label. startProgress counts down to 0 while rotating the image and schedules the listener
 * callback.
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
import com.calvatix.launcher.R;

public class IOSProgressNumberView extends FrameLayout {

    /**
     * Callback run by completionRunnable.
     */
    public static interface ProgressListener{
        void onComplete();
    }

    // the percent currently displayed
    public int currentPercent = 0;
    public ImageView backgroundImageView;
    public ImageView stableImageView;
    public TextView percentText;
    public RotateAnimation rotateAnimation;
    public boolean animating = false;
    public Scroller scroller;
    public ProgressListener progressListener;

    public IOSProgressNumberView(Context context) {
        this(context, null);
    }


    /**
     * Posted with a fixed delay by startProgress; does nothing if no listener is set.
     */
    public Runnable completionRunnable = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                progressListener.onComplete();
            }
        }
    };

    /**
     * Spins the image eight turns counterclockwise over 4500 ms and counts the label from
     * currentPercent down to 0 over 2000 ms. onComplete runs after 2500 ms, after the count
     * reaches 0 but while the image is still turning.
     */
    public void startProgress(ProgressListener progressListener){
        this.progressListener = progressListener;
        rotateAnimation = new RotateAnimation(0, -2880, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4500);
        postDelayed(completionRunnable, 2500);
        stableImageView.startAnimation(rotateAnimation);
        int dis = 0 - currentPercent;
        scroller.startScroll(currentPercent, 0, dis, 0, 2000);

        this.invalidate();
    }

    public IOSProgressNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in an order that draws the label on top of both images; the text size
        // 27 is in pixels.
        stableImageView = new ImageView(context);
        stableImageView.setFocusable(false);
        percentText = new TextView(context);
        percentText.setFocusable(false);
        percentText.setGravity(Gravity.CENTER);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        percentText.setTextColor(Color.WHITE);

        backgroundImageView = new ImageView(context);

        //the stable display image must not have focus
        stableImageView.setFocusable(false);
        scroller = new Scroller(context, new LinearInterpolator());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(backgroundImageView, params);
        addView(stableImageView, params);
        addView(percentText, params);
        setStableDrawable(context.getResources().getDrawable(
                R.drawable.ios_progress_stable));
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            currentPercent = scroller.getCurrX();
            percentText.setText(String.valueOf(currentPercent) + "%");
            this.invalidate();
        } else if(animating) {
            animating = false;
        }
    }

    /**
     * With anim the count always starts from 0, not from the displayed value: a target of 80 shows
     * 40% after 1000 ms and 80% at 2000 ms. Without anim the label changes at once. animating is
     * set true either way and cleared by computeScroll.
     */
    public void setPercent(int target, boolean anim) {
        animating = true;
        rotateAnimation = new RotateAnimation(0,
                -3600, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        if(anim) {
            scroller.startScroll(0, 0, target, 0, 2000);
            this.invalidate();
        } else {
            currentPercent = target;
            percentText.setText(String.valueOf(currentPercent) + "%");
        }
    }

    /**
     * A null drawable leaves the current image unchanged.
     */
    public void setStableDrawable(Drawable sd) {
        if(sd != null) {
            stableImageView.setImageDrawable(sd);
        }
    }

}
