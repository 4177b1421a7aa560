/*
 * Draws three filled circles in a row that swell and shrink one after another as a loading
 * indicator. An ObjectAnimator drives the "anim" property through setAnim, which turns one float
 * into a radius for each circle, writes it into the shared RectF array and invalidates so that
 * draw paints the ovals. init works out the geometry lazily, from the layout params or the current
 * size. setVisibility starts the animation for every state except GONE and stops it for GONE,
 * while detaching and reattaching pause and resume an existing animator.
 */
package com.calvatix.game.frame.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoadingView extends View {
    private static final float SCALE = 0.7f;
    private static final int COUNT = 3;	    // Number of circles
    private float mRadius;
    private Paint mPaint;
    private RectF[] mRectF;
    private PointF[] mCenters;

    private ObjectAnimator mAnimator;

    /**
     * Set after the first init even when no size was known yet; setAnim retries init while
     * mCenters is still null.
     */
    private boolean isInit = false;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context) {
        super(context);
    }

    private void init() {
        int width = 0;
        int height = 0;
        // Explicit pixel sizes in the layout params win; MATCH_PARENT and WRAP_CONTENT are
        // negative, so they fall through to the laid-out size.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if(params != null){
            width = params.width;
            height = params.height;
        }
        if (width <= 0)
            width = this.getWidth();
        if (height <= 0)
            height = this.getHeight();
        if (width > 0 && height > 0) {
            this.mCenters = new PointF[COUNT];
            for (int i = 0; i < COUNT; i++) {
                this.mCenters[i] = new PointF();
                // Each circle sits in the middle of its third of the width: a width of 300 gives
                // centres at 50, 150 and 250.
                this.mCenters[i].x = width / 3.0f * i + width / 3.0f / 2;
                this.mCenters[i].y = height / 2.0f;
            }
            // The radius is the tighter fit: width 300 and height 60 give 100 >= 60, so the radius
            // is 30; with height 120 it becomes 300/6 = 50.
            if (width / 3 >= height)
                this.mRadius = (float) height / 2.0f;
            else
                this.mRadius = (float) width / 3.0f / 2.0f;
        }
        // Initialize
        this.mRectF = new RectF[COUNT];
        for (int i = 0; i < COUNT; i++)
            this.mRectF[i] = new RectF();
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(0xFFA4FEFF);

        isInit = true;
    }

    private void startLoading() {
        if(!isInit){
            init();
        }
        if (this.mAnimator == null
                || !this.mAnimator.isRunning()) {
            // The animator reaches setAnim through the "anim" property name; 3.4 is where the
            // third circle's cycle, 1.4 to 3.4, finishes.
            mAnimator = ObjectAnimator.ofFloat(this, "anim", 0,
                    3.4f);
            mAnimator.setDuration(700);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimator.start();
        }
    }

    private void stopLoading() {
        if (mAnimator != null) {
            // end jumps to 3.4, where every circle's radius computes to 0, so the row disappears
            // before the animator is dropped.
            mAnimator.end();
            mAnimator = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.mRectF != null)
            for (RectF rect : this.mRectF) {
                // Drawn after super.draw so the circles sit over the background; mRectF stays null
                // until init has run.
                canvas.drawOval(rect, this.mPaint);
            }
    }

    public void setAnim(float value) {
        if (this.mCenters == null) {
            init();
            if (this.mCenters == null)
                return;
        }
        for (int i = 0; i < COUNT; i++) {
            // Calculate radius
            float scale_Radius;
            // Circle i grows from i*0.7 to 1+i*0.7 and shrinks until 2+i*0.7, so the cycles
            // overlap: at value 1.2 circle 0 has radius 0.8r, circle 1 has 0.5r and circle 2 has
            // none.
            if (value >= i * SCALE && value <= 1 + i * SCALE)
                scale_Radius = (value - SCALE * i) * this.mRadius;
            else if (value >= 1 + i * SCALE && value <= 2 + i * SCALE)
                scale_Radius = (2 + SCALE * i - value) * this.mRadius;
            else
                scale_Radius = 0;
            // Calculate position
            this.mRectF[i].left = this.mCenters[i].x - scale_Radius;
            this.mRectF[i].top = this.mCenters[i].y - scale_Radius;
            this.mRectF[i].right = this.mCenters[i].x + scale_Radius;
            this.mRectF[i].bottom = this.mCenters[i].y + scale_Radius;
        }
        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only resumes an animator that was cancelled by a detach; stopLoading sets it to null, so
        // a stopped view stays stopped.
        if (mAnimator != null && !mAnimator.isRunning())
            mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null)
            mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE)
            stopLoading();
        else
            startLoading();
    }
}
