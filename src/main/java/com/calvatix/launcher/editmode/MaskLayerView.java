/*
 * Dims its children with a black overlay whose alpha fade animates between 0x80 and 0, through the
 * setColor setter that ObjectAnimator finds for the "color" property.
 */
package com.calvatix.launcher.editmode;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面蒙版，用于半透明的效果，暗化整个图像蒙版，可以有fade渐隐和渐现两种效果
 *
 */
public class MaskLayerView extends LinearLayout {

	public MaskLayerView(Context context) {
		super(context);
	}

	public MaskLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskLayerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public long color;

	/**
	 * 显示或隐藏蒙版
	 * 
	 * @param fadeOut
	 *            true 渐隐，false 渐现
	 */
	public void fade(boolean fadeOut) {
		if (fadeOut) {
			ObjectAnimator animator = ObjectAnimator.ofInt(this, "color",
					new int[] { 0x80, 0x00 });
			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofInt(this, "color",
					new int[] { 0x00, 0x80 });
			animator.start();
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children, so the colour covers them.
		canvas.drawColor((int) color);
	}

	public void setColor(int alpha) {
		// The alpha goes into the top byte with RGB zero, so 0x80 gives 0x80000000,
		// half-transparent black, and 0 gives fully transparent.
		this.color = alpha << 24;
		this.invalidate();
	}

}
