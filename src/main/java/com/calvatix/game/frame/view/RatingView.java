/*
 * Draws a five-slot star rating. setStandarded lays out five equal squares in a row, setRate
 * clamps the score to 0 through 5, and onDraw paints a star in each slot below the score and a
 * blank one elsewhere.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvatix.launcher.R;

import unnamed.ScreenScaler;

public class RatingView extends View {

	private Drawable mRatingDrawable;
	private Drawable mBlankDrawable;
	
	/**
	 * Null until setStandarded runs; while it is null, onDraw draws nothing.
	 */
	private Rect[] mRateRects;
	
	private int mRate;

	private final String NS = "com.calvatix.game.frame.view.RatingView";
	
	public RatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RatingView(Context context) {
		super(context);
		init(null);
	}
	
	private void init(AttributeSet attributeSet)
	{
		if (attributeSet != null) {
			// Read from the NS namespace as raw design units and then scaled; missing attributes
			// default to 0, which gives empty slots.
			int length = attributeSet.getAttributeIntValue(NS, "length", 0);
			int margin = attributeSet.getAttributeIntValue(NS, "magin", 0);
			setStandarded(ScreenScaler.instance.scaleWidth(length), ScreenScaler.instance.scaleWidth(margin));
		}

		// Shows three stars in layout previews.
		if (isInEditMode()) {
			setRate(3);
		}
		
		mRatingDrawable = getResources().getDrawable(R.drawable.game_rating_star);
		mBlankDrawable = getResources().getDrawable(R.drawable.game_rating_blank);
	}

    @Override
    public void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);
    	
    	if(mRatingDrawable == null || mBlankDrawable == null) return;
    	
    	if (mRateRects != null && mRateRects.length > 0) {
    		Rect rect;
			for (int i = 0; i < mRateRects.length; i++) {
				
				rect = mRateRects[i];
				
				if (mRate > i) {
					mRatingDrawable.setBounds(rect);
					mRatingDrawable.draw(canvas);
				}else {
					mBlankDrawable.setBounds(rect);
					mBlankDrawable.draw(canvas);
				}
			}
		}
    }
	
	public void setRate(int rate)
	{
		if (rate < 0) {
			rate  = 0;
		}
		mRate = rate>5?5:rate;
		invalidate();
	}


	public void setStandarded(int length,int margin)
	{
		mRateRects = new Rect[5];
		int left = 0;
		for (int i = 0; i < mRateRects.length; i++) {
			// Slot i starts at i*(length+margin); with length 20 and margin 4, the slots start at
			// 0, 24, 48, 72 and 96, and the last one ends at 116.
			left = length*i+margin*i;
			mRateRects[i] = new Rect(left,0,left+length,length);
		}
	}

}
