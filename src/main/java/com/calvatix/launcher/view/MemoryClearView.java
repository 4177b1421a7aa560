/*
 * Draws a full background image and, over it, the left part of one of three overlay images; the
 * visible width comes from an offset that a Scroller animates. setProgress picks the overlay by
 * thresholds and hands the progress to a posted AnimationTask. scrollToFraction animates the
 * offset out to part of the width, and scrollToStart animates it back to 0. computeScroll copies
 * the scroller position and invalidates while the animation runs. Images are decoded and scaled on
 * first use, and recycleBitmaps frees the three overlays.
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
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.io.IOException;
import java.io.InputStream;

import unnamed.AnimationTask;

public class MemoryClearView
  extends View
{
  private Bitmap bitmapFrame0;
  private Bitmap bitmapFrame1;
  private Bitmap bitmapFrame2;
  private Bitmap bitmapBackground;
  private Paint paint;
  private float progress = 0.0F;
  private int scrollOffset = 0;
  private Scroller scroller;
  private Rect srcRect;
  private Rect dstRect;
  private AnimationTask frameTask;
  private final int stateZero = 0;
  private final int stateOne = 1;
  private final int stateTwo = 2;
  private final int stateThree = 3;
  private int frameIndex;
  private final int defaultState = 1;
  private final float lowThreshold = 0.5F;
  private final float highThreshold = 0.85F;
  
  public MemoryClearView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.scroller = new Scroller(context, new LinearInterpolator());
    this.frameTask = new AnimationTask(this);
  }
  
  private Bitmap decodeRawResource(int id)
  {
    // The stream is closed whether or not decoding succeeds, and a failure to close is ignored.
    InputStream in = getResources().openRawResource(id);
    try
    {
      return BitmapFactory.decodeStream(in);
    }
    finally
    {
      try
      {
        in.close();
      }
      catch (IOException e) {}
    }
  }
  
  // Lazily decodes and scales the bitmap for the given frame
  private Bitmap getFrameBitmap(int frame)
  {
    // Each bitmap is scaled to the measured size on its first request and reused afterwards, so
    // this needs a measured view. Frame 3 is the background.
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    switch (frame)
    {
    default: 
      return null;
    case 0: 
      if (this.bitmapFrame0 == null)
      {
        this.bitmapFrame0 = decodeRawResource(2130837623);
        this.bitmapFrame0 = Bitmap.createScaledBitmap(this.bitmapFrame0, width, height, false);
      }
      return this.bitmapFrame0;
    case 1: 
      if (this.bitmapFrame1 == null)
      {
        this.bitmapFrame1 = decodeRawResource(2130837625);
        this.bitmapFrame1 = Bitmap.createScaledBitmap(this.bitmapFrame1, width, height, false);
      }
      return this.bitmapFrame1;
    case 2: 
      if (this.bitmapFrame2 == null)
      {
        this.bitmapFrame2 = decodeRawResource(2130837624);
        this.bitmapFrame2 = Bitmap.createScaledBitmap(this.bitmapFrame2, width, height, false);
      }
      return this.bitmapFrame2;
    case 3: 
      if (this.bitmapBackground == null)
      {
        this.bitmapBackground = decodeRawResource(2130837622);
        this.bitmapBackground = Bitmap.createScaledBitmap(this.bitmapBackground, width, height, false);
      }
      return this.bitmapBackground;
    }
  }
  
  @Override
  public void computeScroll()
  {
    super.computeScroll();
    if (this.scroller.computeScrollOffset())
    {
      this.scrollOffset = this.scroller.getCurrX();
      invalidate();
    }
  }
  
  public final void scrollToStart()
  {
    // Animates from the current offset back to 0 over 2000 ms, shrinking the drawn part of the
    // overlay.
    this.scroller.startScroll(this.scrollOffset, 0, -this.scrollOffset, 0, 2000);
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (getFrameBitmap(3) != null) {
      canvas.drawBitmap(getFrameBitmap(3), 0.0F, 0.0F, this.paint);
    }
    if (getFrameBitmap(this.frameIndex) != null)
    {
      if (this.srcRect == null) {
        this.srcRect = new Rect(0, 0, 0, getMeasuredHeight());
      }
      if (this.dstRect == null) {
        this.dstRect = new Rect(0, 0, 0, getMeasuredHeight());
      }
      // Source and destination are the same strip from 0 to scrollOffset, since the overlay is
      // already view-sized. At offset 0 none of it is drawn.
      if (this.scrollOffset > 0)
      {
        this.srcRect.right = this.scrollOffset;
        this.dstRect.right = this.scrollOffset;
        canvas.drawBitmap(getFrameBitmap(this.frameIndex), this.srcRect, this.dstRect, this.paint);
      }
    }
  }
  
  public static void scrollToFraction(MemoryClearView view, float fraction)
  {
    // Always starts from 0. For example, width 400 and fraction 0.6 animate the offset from 0 to
    // 240 over 500 ms.
    int distance = (int)(view.getWidth() * fraction);
    view.scroller.startScroll(0, 0, distance, 0, 500);
    view.invalidate();
  }
  
  public final void recycleBitmaps()
  {
    if (this.bitmapFrame1 != null)
    {
      this.bitmapFrame1.recycle();
      this.bitmapFrame1 = null;
    }
    if (this.bitmapFrame0 != null)
    {
      this.bitmapFrame0.recycle();
      this.bitmapFrame0 = null;
    }
    if (this.bitmapFrame2 != null)
    {
      this.bitmapFrame2.recycle();
      this.bitmapFrame2 = null;
    }
  }
  
  public void setProgress(float progress)
  {
    this.progress = progress;
    float value = this.progress;
    // Below 0.5 picks frame 0, 0.5 up to 0.85 picks frame 2, and 0.85 and above picks frame 1; for
    // example, 0.6 gives 2.
    this.frameIndex = (value < 0.5F ? 0 : value >= 0.5F ? value >= 0.85F ? 1 : 2 : 1);
    this.frameTask.setProgress(progress);
    // Removing the pending task before posting leaves at most one queued.
    removeCallbacks(this.frameTask);
    post(this.frameTask);
  }
}
