/*
 * Draws a focus rectangle whose position comes from a RectAnimator. computeScroll polls the
 * animator. While advance() returns true it reposts scrollCheckTask after 50 ms. Otherwise it
 * copies the animator's current rect and invalidates, so dispatchDraw paints that rect with
 * focusPaint.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.RectAnimator;

@Deprecated
public class AppIconFocusView extends View {
    public AppIconFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public boolean enabled = true;
    
    @Override
    public void computeScroll() {
        if (this.animator.advance()) {
            // Removing before posting keeps at most one scrollCheckTask pending.
            this.removeCallbacks(scrollCheckTask);
            this.postDelayed(scrollCheckTask, 50);
            return;
        } else {
        	this.currentRect = this.animator.currentRect;
        	this.invalidate();
        }
    }
    
	public static final int DEFAULT_OFFSET = 0;

	public Rect currentRect;
	private final Paint focusPaint = new Paint();
	public Runnable scrollCheckTask = new Runnable() {
		@Override
		public void run() {
			setTopOffSet(DEFAULT_OFFSET);
		}
	};
	public RectAnimator animator = new RectAnimator();

	public AppIconFocusView(Context context) {
		super(context);
	}

	private void setTopOffSet(int i) {
		
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (!enabled) {
            new Rect(0, 0, 0, 0);
            throw new NullPointerException();
        }
        // Nothing is painted until computeScroll has copied a rect from the animator.
        if (currentRect != null) {
            canvas.drawRect(currentRect, focusPaint);
        }
	}
}
