/*
 * setStype must run before the first draw. The decoded bitmaps are scaled to the view's size on
 * that draw and kept, so later resizes or later setStype calls do not change what is drawn.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Works like CalvatixProgressView but loads its bitmaps from resource ids. The foreground covers the
 * left percent (0..1) of the width.
 */
public class CalvatixSeekBar extends View {

    private Bitmap progressBackground;
    private Bitmap progressForeground;

    private Paint paint;
    private float percent;

    private Rect srcRect;

    public CalvatixSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    /**
     * Decodes full-size bitmaps from the two resource ids; scaling waits until onDraw knows the
     * view size.
     */
    public void setStype(int background, int foreground) {

        progressBackground = BitmapFactory.decodeResource(getResources(), background);
        progressForeground = BitmapFactory.decodeResource(getResources(), foreground);

    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    private Bitmap scaledBackground;
    private Bitmap scaledForeground;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (scaledBackground == null) {
            scaledBackground = Bitmap.createScaledBitmap(progressBackground, getWidth(), getHeight(), true);
        }
        canvas.drawBitmap(scaledBackground, 0, 0, paint);

        if (scaledForeground == null) {
            scaledForeground = Bitmap.createScaledBitmap(progressForeground, getWidth(), getHeight(), true);
        }
        if (srcRect == null) {
            srcRect = new Rect();
        }
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.bottom = getHeight();
        // One rect serves as both source and destination because the scaled foreground has the
        // view's exact size. Example: width 300 and percent 0.5 show the left 150 px, unstretched.
        srcRect.right = (int)(getWidth() * percent);

        canvas.drawBitmap(scaledForeground, srcRect, srcRect, paint);

    }
}
