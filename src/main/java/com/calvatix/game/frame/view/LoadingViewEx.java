/*
 * Overlays the same three-circle pulse on a FrameLayout's children and ties it to a status:
 * loading shows the view and runs the animation, error shows it with the animation ended, and over
 * or any unknown value hides it. init builds the geometry and the animator once, from onMeasure,
 * when the view already has a size, and ensureLoadingStatus then reapplies whatever status was set
 * before that. The animator feeds setFactor, which fills the RectF array that draw paints after
 * the children. Detaching ends the animation but keeps mStatus, so reattaching resumes it for
 * loading.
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
import android.widget.FrameLayout;

import unnamed.ScreenScaler;

public class LoadingViewEx extends FrameLayout {
    public static final int STATUS_OVER = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_LOADING = 2;
    private static final int COUNT = 3;	    // Number of circles
    private static final float SCALE = 0.7f;
    private int mStatus = STATUS_OVER;
    private float mRadius;
    private Paint mPaint;
    private RectF[] mRectF;
    private PointF[] mCenters;
    private ObjectAnimator mAnimator;


    public LoadingViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadingViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingViewEx(Context context) {
        super(context);
    }

    private void ensureLoadingStatus(){
        setStatus(mStatus);
    }

    private void init() {
        // getWidth and getHeight reflect the last layout, not this measure pass, so the body first
        // runs on a measure after the view has been laid out; a non-zero mRadius afterwards limits
        // it to one run.
        if(getWidth() != 0 && getHeight() != 0 && mRadius == 0) {
            mRadius = ScreenScaler.sDefault.scaleInt(30);
            int offset = ScreenScaler.sDefault.scaleInt(90);
            // allWidth spans the first circle's left edge to the third's right edge: with unscaled
            // values 30 and 90 and a width of 400 it is 240, startLeft is 80, and the centres land
            // at 110, 200 and 290.
            int allWidth = (int)(mRadius * 2 + 2 * offset);
            int startLeft = (getWidth() - allWidth) / 2;

            this.mCenters = new PointF[COUNT];
            for (int i = 0; i < COUNT; i++) {
                this.mCenters[i] = new PointF();
                this.mCenters[i].x = startLeft + mRadius + offset * i;
                this.mCenters[i].y = getHeight() / 2.0f;
            }

            // Initialize
            this.mRectF = new RectF[COUNT];
            for (int i = 0; i < COUNT; i++)
                this.mRectF[i] = new RectF();
            this.mPaint = new Paint();
            this.mPaint.setColor(0xFFA4FEFF);
            this.mPaint.setAntiAlias(true);

            //动画
            mAnimator = ObjectAnimator.ofFloat(this, "factor", 0, 3.4f);
            mAnimator.setDuration(1200);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            ensureLoadingStatus();
        }
    }

    private void startLoading() {
        ObjectAnimator animator = this.mAnimator;
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    private void stopLoading() {
        ObjectAnimator animator = this.mAnimator;
        if (animator != null) {
            // The animator is kept so that it can restart later; ending it sets factor 3.4, where
            // every radius computes to 0.
            animator.end();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the children first, so the circles appear on top of them.
        super.draw(canvas);
        if (this.mRectF != null)
            for (RectF rect : this.mRectF) {
                canvas.drawOval(rect, this.mPaint);
            }
    }

    public boolean isShowing(){
        // setStatus makes this true for error and loading, which both set VISIBLE.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mStatus is left as it is, so onAttachedToWindow restarts the animation on reattach.
        stopLoading();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStatus == STATUS_LOADING) {
            startLoading();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // init needs a size, so it is attempted on every measure until the view has one.
        init();
    }

    public void setFactor(float value) {
        // mRectF and mCenters are read without checks; the animator that calls this is created in
        // init only after both arrays are filled. The grow-then-shrink timing matches LoadingView,
        // but mRadius is a fixed scaled size rather than derived from the view's size.
        for (int i = 0; i < COUNT; i++) {
            // Calculate radius
            float scale_Radius;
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

    public void setStatus(int status){
        mStatus = status;
        // Unknown values fall to the default and hide the view like STATUS_OVER, while mStatus
        // keeps the unknown value.
        switch (mStatus){
            case STATUS_ERROR:
                this.setVisibility(VISIBLE);
                stopLoading();
                break;
            case STATUS_LOADING:
                this.setVisibility(VISIBLE);
                startLoading();
                break;
            case STATUS_OVER:
            default:
                this.setVisibility(GONE);
                stopLoading();
                break;
        }
    }
}
