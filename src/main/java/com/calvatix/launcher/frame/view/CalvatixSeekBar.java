/*
 * Draws a seek bar from two resource images decoded by setStype. The track is scaled to the whole
 * view, then the thumb image, also scaled to the whole view, is shown from the left edge to
 * percent of the width. setStype must run before the first draw.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CalvatixSeekBar extends View {

    public Paint paint;
    public Bitmap trackBitmap;
    public Bitmap thumbBitmap;
    public float percent;
    public Bitmap scaledThumbBitmap, scaledTrackBitmap;

    public Rect clipRect;

    public CalvatixSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Both scaled bitmaps are built once on the first draw and keep that size. setStype
        // decodes new originals but does not rebuild them.
        if (scaledTrackBitmap == null) {
            scaledTrackBitmap = Bitmap.createScaledBitmap(trackBitmap,
                    (int) getWidth(), (int) getHeight(), true);
        }
        canvas.drawBitmap(scaledTrackBitmap, 0, 0, paint);
        
        if (scaledThumbBitmap == null) {
            scaledThumbBitmap = Bitmap.createScaledBitmap(thumbBitmap,
                    (int) getWidth(), (int) getHeight(), true);
        }
        if(clipRect == null)
            clipRect = new Rect();
        
        clipRect.left = 0;clipRect.top = 0;
        clipRect.bottom = getHeight();
        clipRect.right = (int)(getWidth() * percent);
        
        // Using the same rectangle as source and destination crops the image without stretching.
        // For example, height 40, width 300 and percent 0.5 give the rectangle (0, 0, 150, 40).
        canvas.drawBitmap(scaledThumbBitmap, clipRect, clipRect, paint);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setStype(int trackResId, int thumbResId) {
        trackBitmap = BitmapFactory.decodeResource(getResources(), trackResId);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
    }

}
