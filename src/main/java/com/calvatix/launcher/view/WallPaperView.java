/*
 * Image view that paints a translucent overlay over its image, with strength following setAlpha,
 * plus a further fixed overlay in dark mode. setBlurImageVisiable switches alpha and color filter
 * together.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WallPaperView extends ImageView{
	public boolean darkMode = false;
	// 遮罩颜色，随透明度变化
	public int overlayColor;
	public boolean blurVisible = false;

	public WallPaperView(Context context) {
		super(context);
	}
	
	public WallPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public WallPaperView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * The overlays are drawn after the image so that they tint it.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(this.overlayColor);
		if (this.darkMode)
			canvas.drawColor(-872415232);
	}

	public void setAlpha(int alpha) {
		// Only the top byte is set: alpha 255 puts 20 there, and alpha 128 puts 10.
		this.overlayColor = ((int) (alpha * 20.0F / 255.0F) << 24);
		super.setAlpha(alpha);
	}
	
	public void setBlurImageVisiable(boolean visiable) {
		this.blurVisible = visiable;
		if (!visiable) {
			setAlpha(0);
			setColorFilter(0);
		} else {
			setAlpha(255);
			setColorFilter(this.darkMode ? 0 : 838860800);
		}
	}
	
	public void setBlurImageAlpha(int alpha) {
		setAlpha(alpha);
	}
	
    public void setDarkMode(boolean darkMode)
    {
        this.darkMode = darkMode;
        invalidate();
    }

}
