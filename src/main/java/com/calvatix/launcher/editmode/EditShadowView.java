/*
 * Keeps the last non-null rect passed to setCurrentRect in currentRect; a null rect leaves the
 * stored one unchanged, and drawing passes currentRect back in, which leaves it as it was.
 */
package com.calvatix.launcher.editmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class EditShadowView extends View {

	public EditShadowView(Context c) {
		super(c);
	}

	public EditShadowView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public EditShadowView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
	}

	public Rect currentRect;

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		this.setCurrentRect(currentRect);
	}

	/**
	 * 记录当前选中的区域
	 */
	public void setCurrentRect(Rect rect) {
		if (rect != null) {
			this.currentRect = rect;
		}
	}

}
