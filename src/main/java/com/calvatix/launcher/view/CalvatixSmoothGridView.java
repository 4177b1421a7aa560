/*
 * Shows a grid fixed at three visible rows and three columns of screen-scaled, fixed-size items,
 * and draws a focus frame over the selected cell that glides between cells. Each layout snaps the
 * frame to the selected item's rectangle. A later selection change starts the animator from the
 * current frame to the new one over 300 ms, and computeScroll copies the animator's current
 * rectangle into the frame on every pass until it finishes. The frame is painted after the
 * children, and only while the grid has focus.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calvatix.launcher.R;

import unnamed.FocusAnimator;
import unnamed.ScreenScale;

public class CalvatixSmoothGridView extends CalvatixGridView
{
	private Drawable focusDrawable;
	private FocusAnimator focusAnimator;
	private Rect focusRect;
	
	public CalvatixSmoothGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setAllowHideBelow(false);
		visibleRows = 3;
		columnCount = 3;
		
		final int fixedItemWidth = ScreenScale.getInstance().scaleInt(222);
		final int fixedItemHeight = (int) ScreenScale.getInstance().scaleFloat(134.0F);
		
		this.fixedItemWidth = fixedItemWidth;
		this.fixedItemHeight = fixedItemHeight;
		
		this.focusDrawable = getResources().getDrawable(R.drawable.img_music_app_2);
		
		this.focusAnimator = new FocusAnimator();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (this.isFocused() && focusRect != null)
		{
			this.focusDrawable.setBounds(focusRect);
			this.focusDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Intercepting every event means children never receive touches, and each whole gesture
		// goes to this grid's own onTouchEvent.
		return true;
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		
		// Follow the animated focus frame until the animation ends
		if (!this.focusAnimator.isFinished())
		{
			this.focusRect = this.focusAnimator.currentRect;
			this.invalidate();
		}
	}
	
	@Override
	final protected void setSelectedPosition(int position)
	{
		super.setSelectedPosition(position);
		
		final Rect newFocusRect = this.getSelectedRect();
		// Before the first layout focusRect is null, so the selection moves without animation and
		// the frame first appears at onLayout.
		if (this.focusRect != null && newFocusRect != null)
		{
			this.focusAnimator.start(focusRect, newFocusRect, 300);
			this.invalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		
		focusRect = this.getSelectedRect();
		this.invalidate();
	}
}
