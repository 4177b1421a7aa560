/*
 * Draws five white vertical bars that swell and shrink in turn as a loading indicator.
 * setVisibility works out the bar centres and sizes once the view has a size, then starts an
 * endless ObjectAnimator on the "anim" property. On each frame the animator calls setAnim, which
 * stores the progress and invalidates, and draw turns that progress into bar heights.
 * onSizeChanged retries the geometry when it was still missing, and detach and attach stop and
 * restart the animator.
 */
package com.calvatix.launcher.frame.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class CalvatixRadioLoadingView extends View {

    /**
     * Bar centres, null until a width and height were found; draw draws nothing while it is null.
     */
    public PointF[] points;
    public float barHalfWidth;
    public float maxBarHeight;
    public Paint paint;
    public int barGap;
    public ObjectAnimator animator;
    /**
     * Animation progress from 0 to 4.8, written by the animator through setAnim.
     */
    public float animProgress;

    public boolean initialized = false;

    public CalvatixRadioLoadingView(Context context) {
        super(context);
        init();
    }

    public CalvatixRadioLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalvatixRadioLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (points == null) {
            return;
        }
        float maxHeight = maxBarHeight;
        // Outside its window a bar keeps the resting height maxHeight, half the view. Bar 4 starts
        // at 2.8 and is back at rest exactly at 4.8, the animator's end value, so every bar
        // completes one pulse per cycle.
        for (int i = 0; i < 5; i++) {
            // Each bar grows and shrinks over two units of progress, staggered by 0.7 per bar
            float diffy;
            float start = i * 0.7f;
            if (animProgress < start || animProgress > start + 2) {
                diffy = 0;
            } else if (animProgress < start + 1) {
                float fraction = animProgress - start;
                // At the peak (fraction = 1), diffy is maxHeight/2, so the bar is 2 × maxHeight tall.
                // Because maxBarHeight is h/2, that equals the full view height.
                diffy = (maxHeight * fraction) / 2;
            } else {
                // Mirror of the rising half: fraction falls from 1 to 0 as progress goes from
                // start + 1 to start + 2.
                float fraction = start + 2 - animProgress;
                diffy = (maxHeight * fraction) / 2;
            }
            // Each bar is inset by barGap / 2 on both sides; barGap is an int, so a gap of 5 trims
            // 2 pixels per side.
            canvas.drawRect(new RectF(points[i].x - barHalfWidth + barGap / 2, points[i].y - maxHeight / 2 - diffy,
                    points[i].x + barHalfWidth - barGap / 2, points[i].y + maxHeight / 2 + diffy), paint);
        }

    }

    /**
     * The ObjectAnimator finds this setter by reflection for the "anim" property, so renaming it
     * stops the animation.
     */
    public void setAnim(float progress) {
        animProgress = progress;
        invalidate();
    }

    /**
     * Sets the horizontal gap left between neighbouring bars.
     */
    public void setPadding(int padding) {
        // Overloads rather than overrides View's four-argument setPadding and does not invalidate,
        // so a new gap shows on the next frame.
        barGap = padding;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE ends and drops the animator; any other visibility, INVISIBLE included, starts a
        // fresh one.
        if (visibility == GONE) {
            if(animator != null) {
                animator.end();
                animator = null;
            }
            return;
        }
        // initialized is set only once a size was found, so the geometry is worked out at most
        // once.
        if (!initialized) {
            int w = 0, h = 0;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                w = params.width;
                h = params.height;
            }
            // MATCH_PARENT and WRAP_CONTENT are negative, so the measured size is used instead,
            // which is still 0 before the first layout.
            if (w <= 0) {
                w = getWidth();
            }
            if (h <= 0) {
                h = getHeight();
            }
            if (w > 0 && h > 0) {
                points = new PointF[5];
                for (int i = 0; i < 5; i++) {
                    points[i] = new PointF();
                    // With w = 100 and h = 40 the centres fall at x = 10, 30, 50, 70, 90 and y =
                    // 20, each slot 20 wide.
                    points[i].x = w / 5f * i + w / 5f / 2;
                    points[i].y = h / 2f;
                }
                barHalfWidth = w / 5f / 2;
                maxBarHeight = h / 2f;
                initialized = true;
            }
            paint.setColor(Color.WHITE);
        }

        // Ending the previous animator keeps two animators from driving the same property.
        if (animator != null) {
            animator.end();
        }
        // 1.2 × 4 = 4.8 covers the last bar's window from 2.8 to 4.8 in 1200 ms.
        animator = ObjectAnimator.ofFloat(this, "anim", 0, 1.2f * 4);
        animator.setDuration(1200);
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An existing animator means setVisibility ran while the size was still zero; calling it
        // again computes the geometry and restarts the animation.
        if (!initialized && animator != null && w > 0 && h > 0) {
            setVisibility(getVisibility());
        }


    }

    /**
     * The endless animator stops while the view is off the window and starts again when it is back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Unlike end, cancel does not jump to the final value; the animator is kept so
            // onAttachedToWindow can start it again from the beginning.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
