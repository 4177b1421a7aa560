/*
 * A FrameLayout that draws one shared focus highlight above its children and serves as the
 * BoundsHolder that focus targets report to. updateBounds moves the highlight to a target's
 * rectangle, either animating from the old one or jumping to it, or clears it. computeScroll
 * copies the animator's current rectangle and drawable into the fields each frame. dispatchDraw
 * paints them after the children, and not in touch mode. init sets the duration to 0 through
 * setFocusAnimable(false).
 */
package com.calvatix.launcher.frame.drawrect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BoundsHolder;
import unnamed.FocusTarget;
import unnamed.DrawableRectAnimator;

public class SFFrameLayout extends FrameLayout implements BoundsHolder {
	public Drawable focusDrawable;
	public Rect     focusRect;
	public DrawableRectAnimator animator;
	public int     animDuration  = 200;

	/**
	 * Posted on focus loss outside touch mode; it clears only if no descendant holds focus by
	 * then, so moving focus between children keeps the highlight.
	 */
	public Runnable clearFocusTask = new Runnable() {
		@Override
		public void run() {
			if(findFocus() == null) {
				animator.reset();
				focusRect.setEmpty();
				invalidate();
			}
		}
	};

	public SFFrameLayout(Context context) {
		super(context);
		init();
	}
	
	public SFFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SFFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public Rect getBounds() {
		// A copy, so callers cannot change focusRect.
		return new Rect(focusRect);
	}

	@Override
	public void updateBounds(boolean hasFocus, FocusTarget target, Rect bounds) {
		// Drops a pending clear so it cannot wipe the highlight that a newly focused target sets
		// up.
		removeCallbacks(clearFocusTask);

		// An existing non-empty highlight animates to the new rectangle; an empty one jumps
		// straight there in the next branch.
		if(hasFocus && bounds != null && !bounds.isEmpty() && focusRect != null && !focusRect.isEmpty()) {
			animator.start(focusRect, bounds, focusDrawable,
					target.getFocusDrawable(),
					animDuration);
			invalidate();
		} else if(hasFocus && bounds != null && !bounds.isEmpty()) {
			focusRect.set(bounds);
			focusDrawable = target.getFocusDrawable();
			invalidate();
		} else if(!hasFocus && isInTouchMode()) {
			animator.reset();
			focusRect.setEmpty();
			invalidate();
		} else if(!hasFocus) {
			postDelayed(clearFocusTask, 50);
		}
	}

	public final void init() {
		focusRect = new Rect();
		animator = new DrawableRectAnimator();
		setFocusAnimable(false);
	}

	@Override
	public void computeScroll() {
		// Redraws only while update reports a change, so an idle animator costs no frames.
		if(animator.update()) {
			focusRect.set(animator.currentRect);
			focusDrawable = animator.currentDrawable;
			invalidate();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(focusDrawable != null && focusRect != null && !isInTouchMode()) {
			focusDrawable.setBounds(focusRect);
			focusDrawable.draw(canvas);
		}
	}
	
	public void setFocusAnimable(boolean animable) {
		final int DFT_DURATION = 300;
		animDuration = animable ? DFT_DURATION : 0;
	}
	
	public void setFocusAnimable(boolean animable, int duration) {
		animDuration = animable ? duration : 0;
	}
}
