/*
 * Paints one focus drawable at a rectangle the owner passes to setFocusRect, in this view's
 * coordinates. The drawable is the game_local_focus resource unless setFocusDrawable swaps it.
 * Each setter invalidates, so the next draw uses the new state.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvatix.launcher.R;

public class BackupFocusView extends View{

	private Rect mCurrentRect;
	private Drawable mFocusDrawable;
	
	public BackupFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	public BackupFocusView(Context context) {
		super(context);
		init();
	}


	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentRect != null) {
			mFocusDrawable.setBounds(mCurrentRect);
			mFocusDrawable.draw(canvas);
		}else {
			// Without a rectangle the bounds collapse to zero size, so drawing still runs but
			// covers nothing.
			mFocusDrawable.setBounds(new Rect(0,0,0,0));
			mFocusDrawable.draw(canvas);
		}
	}

	public void init(){
		mFocusDrawable = getResources().getDrawable(R.drawable.game_local_focus);
	}
	
	public void setFocusDrawable(int resId){
		mFocusDrawable = getResources().getDrawable(resId);
		invalidate();
	}
	
	public void setFocusRect(Rect rect){
		mCurrentRect = rect;
		invalidate();
	}
}
