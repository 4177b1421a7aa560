/*
 * A FrameLayout whose three constructors all end in the same init step and whose child drawing
 * goes straight through the standard FrameLayout dispatch.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdapterItemView extends FrameLayout{

	public AdapterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AdapterItemView(Context context) {
		super(context);
		init();
	}
	
	public AdapterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
}
