/*
 * Draws a horizontal progress bar from two bitmaps. The track is scaled to fill the view, then the
 * left part of the progress bitmap, also scaled to the view, is drawn up to percent of the width.
 * setStyle has to supply both bitmaps before the first draw.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CalvatixProgressView extends View {

	public Paint paint;
	public Bitmap trackBitmap;
	public Bitmap progressBitmap;
	public Rect dstRect, srcRect;
	public float percent;
	public Bitmap scaledProgressBitmap, scaledTrackBitmap;

	public CalvatixProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);

		srcRect = new Rect();
		dstRect = new Rect();

	}

	public void setStyle(Bitmap backimage, Bitmap frontimage) {
		trackBitmap = backimage;
		progressBitmap = frontimage;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Scaled copies are made on the first draw and reused afterwards, so they keep the size
		// the view had then.
		if (scaledTrackBitmap == null) {
			scaledTrackBitmap = Bitmap.createScaledBitmap(trackBitmap,
					(int) getWidth(), (int) getHeight(), true);
		}

		canvas.drawBitmap(scaledTrackBitmap, 0, 0, paint);

		// Source and destination are the same rectangle, so the progress image is cropped, not
		// squeezed. For example, width 400 and percent 0.25 give the left 100 pixels.
		srcRect.right = (int) (getWidth() * percent);
		srcRect.top = 0;
		srcRect.bottom = (int) getHeight();
		srcRect.left = 0;

		dstRect.right = (int) (getWidth() * percent);
		dstRect.top = 0;
		dstRect.bottom = (int) getHeight();
		dstRect.left = 0;

		if (scaledProgressBitmap == null) {
			scaledProgressBitmap = Bitmap.createScaledBitmap(progressBitmap,
					(int) getWidth(), (int) getHeight(), true);
		}

		canvas.drawBitmap(scaledProgressBitmap, srcRect, dstRect, paint);
	}

	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

}
