/*
 * Draws a rounded green thumb over a blue track to mark which of total equal pages is current.
 * setPosition sizes and places the thumb from the view's width, and the setVisibility override
 * keeps the bar invisible while there is at most one page.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

public class ScrollBarView extends View {

	private int total;
	private int index;
	
	private ShapeDrawable mDrawable;
	
	public ScrollBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ScrollBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollBarView(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
		RoundRectShape roundRect = new RoundRectShape(outerR, null, null);
		mDrawable = new ShapeDrawable(roundRect);
		mDrawable.getPaint().setColor(0xff2cc754);
		setBackgroundColor(0xff005fb2);
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mDrawable.draw(canvas);
	}


	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isInEditMode()) {
			setPosition(1, 5);
		}
	}

	public void setPosition(int index,int total)
	{
		this.index = index;
		this.total = total;
		if (total <= 1) {
			mDrawable.setBounds(0, 0, 0, 0);
			setVisibility(View.INVISIBLE);
		}else {
			if (getVisibility() == View.INVISIBLE) {
				setVisibility(View.VISIBLE);
			}

			// Needs a laid-out width; for example, width 300, total 5 and index 1 give a 60 pixel
			// thumb from 60 to 120, inset one pixel at top and bottom.
			int w = getWidth()/total;
			int left = index*w;
			mDrawable.setBounds(left, 1, left+w, getHeight()-1);
		}
		invalidate();
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Reads the total stored by setPosition, so total must be assigned before any visibility
		// change there.
		if (total <= 1) {
			super.setVisibility(View.INVISIBLE);
		}else {
			super.setVisibility(visibility);
		}
	}
}
