/*
 * Loading indicator of five white bars whose heights swell and shrink in a staggered wave.
 * setVisibility computes bar positions once from the layout size and starts a repeating
 * ObjectAnimator on the anim property, which feeds setAnim and redraws; detaching cancels it and
 * reattaching starts it again.
 */
package com.calvatix.launcher.wallpaper.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WallpaperLoadingView extends View {
    public float halfHeight;
    public float barHalfWidth;
    public PointF[] points;
    public Paint paint = new Paint();
    public int barWidth;
    public ObjectAnimator animator;
    public float animProgress;
    public boolean initialized = false;
    public WallpaperLoadingView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public WallpaperLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    public WallpaperLoadingView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
	super.draw(canvas);
	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	// Bar i grows while animProgress is between 0.7i and 0.7i + 1 and shrinks over the next unit,
	// peaking at h = halfHeight / 2, where it spans the full height. At 1.2, bar 1 gets h =
	// halfHeight * 0.5 / 2. The end value 4.8 lets bar 4 finish at 2.8 + 2.
	int count = 5;
	float h = 0.f;
	if (points != null) {
	    for (int i = 0; i < count; i++) {
		if (animProgress >= i * 0.7f && animProgress <= i * 0.7f + 1) {
		    h = halfHeight * (animProgress - i * 0.7f) / 2;
		} else if (animProgress >= i * 0.7f + 1
			&& animProgress <= i * 0.7f + 2) {
		    h = halfHeight * (i * 0.7f + 2 - animProgress) / 2;
		} else {
		    h = 0.f;
		}
		// Each bar is its column narrowed by barWidth / 2, in integer division, on each side.
		RectF r = new RectF(points[i].x - barHalfWidth + barWidth / 2,
			points[i].y - halfHeight / 2 - h, points[i].x
				+ barHalfWidth - barWidth / 2, points[i].y
				+ halfHeight / 2 + h);
		canvas.drawRect(r, paint);
	    }
	}
    }

    // called by the "anim" ObjectAnimator
    public void setAnim(float animProgress) {
	this.animProgress = animProgress;
	invalidate();
    }
    
    /**
     * Unlike View.setPadding, this only stores barWidth, the gap cut from each column.
     */
    public void setPadding(int padding) {
	this.barWidth = padding;
    }
    
    @Override
    public void setVisibility(int visibility) {
	super.setVisibility(visibility);
	if (visibility == View.GONE) {
	    if (animator!=null) {
		animator.cancel();
		animator = null;
	    }
	}else{
	    // Geometry is worked out once from layout params, falling back to the measured size; with
	    // width 500 the bar centres are 50, 150, 250, 350, 450. With no positive size yet, points
	    // stays null, draw paints no bars, and initialized still stops later attempts.
	    if (!initialized) {
		int width = 0, height = 0;
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams != null) {
		    width = layoutParams.width;
		    height = layoutParams.height;
		}
		width = width <= 0 ? getWidth() : width;
		height = height <= 0 ? getHeight() : height;
		if (width > 0 && height > 0) {
		    points = new PointF[5];
		    for (int i = 0; i < 5; i++) {
			points[i] = new PointF();
			points[i].x = width / 5f * i + width / 5f / 2;
			points[i].y = height / 2f;
		    }
		    barHalfWidth = width / 5f / 2f;
		    halfHeight = height / 2f;
		}
		
		paint.setColor(0xffffffff);
		initialized = true;
	    }
	    // Each visible or invisible call restarts the 1200 ms cycle from 0, cancelling the
	    // previous animator.
	    if (animator != null) {
		animator.cancel();
	    }
	    animator = ObjectAnimator.ofFloat(this, "anim", new float[]{0,4.8f});
	    animator.setDuration(1200);
	    animator.setRepeatCount(-1);
	    animator.start();
	}
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	if (animator != null && !animator.isStarted()) {
	    animator.start();
	}
    }

    @Override
    protected void onDetachedFromWindow() {
	// Cancels but keeps the animator so onAttachedToWindow can start it again.
	if (animator != null) {
	    animator.cancel();
	}
	super.onDetachedFromWindow();
    }
}
