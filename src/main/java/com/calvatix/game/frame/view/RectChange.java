/*
 * Interpolates a rectangle linearly from a start to an end over a duration, and advances only when
 * polled. changeRect(start, end, during) records both ends, their edge deltas and the start time;
 * each later changeRect() call recomputes getCurrentRect from the elapsed animation time until the
 * end is reached. initRect and adjustRect reset or retarget without restarting the clock.
 */
package com.calvatix.game.frame.view;

import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class RectChange {

	private Interpolator mInterpolator;
	
	private Rect mCurrentRect;
	
	private Rect mStartRect;
	private Rect mEndRect;
	
	private int mDeltLeft;
	private int mDeltTop;
	private int mDeltRight;
	private int mDeltBottom;
	
	private long mStartTime;
	
	private long mDuring;
	
	private boolean mIsFinish = true;
	
	public RectChange() 
	{
		
		mCurrentRect = new Rect();

		mStartRect = new Rect();
		mEndRect = new Rect();

		mInterpolator = new LinearInterpolator();
		
	}
	
	public void changeRect(Rect start,Rect end,int during)
	{
		mStartRect.set(start);
		mEndRect.set(end);
		
		mDuring = during;
		
		mDeltLeft = end.left - start.left;
		mDeltTop  = end.top - start.top;
		mDeltRight = end.right - start.right;
		mDeltBottom = end.bottom - start.bottom;
		
		mStartTime = AnimationUtils.currentAnimationTimeMillis();
		mIsFinish = false;
	}
	
	/**
	 * @return true if the change had already finished before this call
	 */
	public boolean changeRect()
	{
		// On the call that reaches the end, current is set to the end and false is still returned,
		// so the caller gets one last frame; only the next call returns true.
		if (mIsFinish) return true;
		
		long current = AnimationUtils.currentAnimationTimeMillis();
		
		long deltTime = current-mStartTime;
		
		if (deltTime < mDuring) {
			// Example: start left 0, end left 100, duration 200 ms and 50 ms elapsed give ratio
			// 0.25 and left 25. A duration of 0 jumps straight to the end.
			float ratio = mInterpolator.getInterpolation(deltTime*1.f/mDuring);
			
			mCurrentRect.left = mStartRect.left+(int)(mDeltLeft*ratio);
			mCurrentRect.top = mStartRect.top+(int)(mDeltTop*ratio);
			mCurrentRect.right = mStartRect.right+(int)(mDeltRight*ratio);
			mCurrentRect.bottom = mStartRect.bottom+(int)(mDeltBottom*ratio);
		}else {
			mCurrentRect.left = mEndRect.left;
			mCurrentRect.right = mEndRect.right;
			mCurrentRect.top = mEndRect.top;
			mCurrentRect.bottom = mEndRect.bottom;
			
			mIsFinish = true;
		}
		
		return false;
	}
	
	public void finish()
	{
		mIsFinish  = true;
		// Current takes a copy of the end values; the two stay separate objects.
		mCurrentRect.set(mEndRect);
	}
	
	public Rect getEndRect()
	{
		return mEndRect;
	}
	
	public boolean isFinished()
	{
		return mIsFinish;
	}
	
	public Rect getCurrentRect()
	{
		return mCurrentRect;
	}
	
	public void initRect(Rect rect)
	{
		// Keeps the caller's Rect itself as current, so later interpolation writes into it.
		mCurrentRect = rect;
		
		mStartRect.set(rect);
		mEndRect.set(rect);
		
		mDeltLeft = mDeltTop = 0;
		mDeltRight = mDeltBottom = 0;
	}
	
	public void adjustRect(Rect end)
	{
		mEndRect.set(end);
		
		mDeltLeft = end.left - mStartRect.left;
		mDeltTop  = end.top - mStartRect.top;
		mDeltRight = end.right - mStartRect.right;
		mDeltBottom = end.bottom - mStartRect.bottom;
	}
}
