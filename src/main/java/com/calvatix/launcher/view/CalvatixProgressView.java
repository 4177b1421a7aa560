/*
 * Draws a horizontal bar: the background bitmap stretched over the whole view, and the foreground
 * stretched the same way but shown only over the left percent of the width. setStyle must supply
 * both bitmaps before the first draw. The scaled copies are made on that draw at the view's size
 * then and reused afterwards, so later resizes or setStyle calls do not change them.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CalvatixProgressView extends View {

    private Bitmap progressBackground;
    private Bitmap progressForeground;
    private Paint paint = new Paint();
    private float percent;

    private Rect srcRect;
    private Rect dstRect;

    public CalvatixProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);

        srcRect = new Rect();
        dstRect = new Rect();

    }

    public void setStyle(Bitmap background, Bitmap foreground) {
        progressBackground = background;
        progressForeground = foreground;
    }

    /**
     * Expected as a fraction from 0 to 1, as onDraw multiplies it by the width.
     */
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

        // Source and destination match because the scaled foreground has the view's exact size, so
        // it is clipped rather than squeezed. Example: width 200 and percent 0.25 show its left 50
        // px.
        srcRect.right = (int)(getWidth() * percent);
        srcRect.top = 0;
        srcRect.bottom = getHeight();
        srcRect.left = 0;

        dstRect.right = (int)(getWidth() * percent);
        dstRect.top = 0;
        dstRect.bottom = getHeight();
        dstRect.left = 0;

        if (scaledForeground == null) {
            scaledForeground = Bitmap.createScaledBitmap(progressForeground, getWidth(), getHeight(), true);
        }
        canvas.drawBitmap(scaledForeground, srcRect, dstRect, paint);

    }
}
