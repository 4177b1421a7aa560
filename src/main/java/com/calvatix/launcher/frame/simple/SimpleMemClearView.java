/*
 * Memory-clean tile that counts its percentage text from 0 to a target by running a linear
 * Scroller whose X value is the percentage. setPercent starts the 2000 ms count or writes the
 * value at once, and computeScroll copies each step into percentView. The animating flag stays set
 * from setPercent until the scroller has no offset left.
 */
package com.calvatix.launcher.frame.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.MemClearProgressListener;

public class SimpleMemClearView extends SimpleItemView {

    public ImageView iconView2;
    public TextView percentView, titleView;
    public Scroller scroller;
    public int percent = 0;
    public RotateAnimation rotateAnimation;
    public boolean animating = false;
    public OnProgressListener progressListener;
    /**
     * Tells the listener that the clean animation is done.
     */
    public Runnable progressDoneTask = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null) {
                ((MemClearProgressListener) progressListener).onProgressDone();
            }
        }
    };

    public SimpleMemClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new LinearInterpolator());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // percentView and iconView2 are used without null checks, so the layout needs those ids.
        iconView2 = (ImageView) findViewById(R.id.iconView2);
        percentView = (TextView) findViewById(R.id.percentView);
        titleView = (TextView) findViewById(R.id.title2);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // X runs from 0 to the target, so a target of 80 shows "40%" halfway through the 2000
            // ms.
            percent = scroller.getCurrX();
            percentView.setText(String.valueOf(percent) + "%");
            invalidate();
        } else {
            if (animating) {
                animating = false;
            }
        }
    }

    public void setImageDrawable(int resid) {
        iconView2.setImageResource(resid);
    }

    public void setImageDrawable(Drawable drawable) {
        iconView2.setImageDrawable(drawable);
    }

    public void setPercent(int percent, boolean showAnimation) {
        animating = true;
        // Ten counter-clockwise turns about the view's centre, timed to match the 2000 ms count.
        rotateAnimation = new RotateAnimation(0f, -360f * 10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        if (showAnimation) {
            // Each count restarts from 0 rather than from the value shown now.
            scroller.startScroll(0, 0, percent, 0, 2000);
            invalidate();
        } else {
            this.percent = percent;
            // Without animation the text changes at once; animating stays true until the next
            // computeScroll call.
            percentView.setText(String.valueOf(this.percent) + "%");

        }
    }

    public interface OnProgressListener extends MemClearProgressListener {
    }
}
