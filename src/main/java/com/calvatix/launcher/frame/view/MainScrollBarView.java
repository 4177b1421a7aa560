/*
 * Draws a horizontal row of equal-size oval page dots, centred in the view's width, with one dot
 * in a highlight colour. setPosition rebuilds the dot rectangles from the current width and
 * requests a redraw. onLayout calls it again with the stored position and the stored dot count, so
 * the dots are recentred after the width changes. Colours come from setColor, or fixed values
 * until it is called.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenScaler;

public class MainScrollBarView
  extends View
{
  /**
   * Once setColor has run, this stays true and the fixed fallback colours are no longer used.
   */
  public boolean colorCustomized = false;
  public int currentPosition = 0;
  /**
   * One rectangle per page in view coordinates; its size also serves as the remembered page count
   * between calls.
   */
  public List<RectF> dots = new ArrayList<RectF>();
  public int dotSize;
  public int dotSpacing;
  public int selectedColor = 0;
  public int unselectedColor = 0;
  
  public MainScrollBarView(Context context)
  {
    super(context);
    initDefaults();
  }
  
  public MainScrollBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initDefaults();
  }
  
  public MainScrollBarView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initDefaults();
  }
  
  public final void initDefaults()
  {
    setDotParams(10, 16);
  }
  
  /**
   * A single Paint is reused for all dots; only its colour changes between the current dot and the
   * rest.
   */
  public void dispatchDraw(Canvas canvas)
  {
    // Antialiasing and bitmap filtering are turned on, so the ovals are drawn smooth.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    Paint paint = new Paint();
    int i = 0;
    while (i < this.dots.size())
    {
      if (i == this.currentPosition)
      {
        if (this.colorCustomized) {
          paint.setColor(this.selectedColor);
        } else {
          paint.setColor(1728053247);
        }
      }
      else if (this.colorCustomized) {
        paint.setColor(this.unselectedColor);
      } else {
        paint.setColor(436207615);
      }
      canvas.drawOval(this.dots.get(i), paint);
      i += 1;
    }
  }
  
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Before the first setPosition the list is empty, so the count is 0 and the view hides itself.
    setPosition(this.currentPosition, this.dots.size());
  }
  
  public void setColor(int unselectedColor, int selectedColor)
  {
    this.colorCustomized = true;
    this.selectedColor = selectedColor;
    this.unselectedColor = unselectedColor;
  }
  
  /**
   * Converts design units through ScreenScaler; call it before setPosition, since only later
   * layouts use the new size and spacing.
   */
  public void setDotParams(int spacing, int size)
  {
    this.dotSpacing = ScreenScaler.defaultInstance.scaleWidth(spacing);
    this.dotSize = ScreenScaler.defaultInstance.scaleWidth(size);
  }
  
  public void setPosition(int index, int count)
  {
    // With zero or one page no indicator is shown; the view becomes GONE and the dot list is left
    // as it was.
    if (count <= 1)
    {
      setVisibility(View.GONE);
      return;
    }
    setVisibility(View.VISIBLE);
    // Centres the row: width 200, size 16, spacing 10 and 3 dots give (200 - 48 - 20) / 2 = 66, so
    // the dots start at 66, 92 and 118.
    int startX = (getWidth() - this.dotSize * count - (count - 1) * this.dotSpacing) / 2;
    this.currentPosition = index;
    this.dots.clear();
    index = 0;
    while (index < count)
    {
      RectF dot = new RectF();
      dot.left = (startX + index * this.dotSize + index * this.dotSpacing);
      // Dots are top-aligned and dotSize tall, so the view needs at least that height to show them
      // whole.
      dot.top = 0.0F;
      dot.right = (dot.left + this.dotSize);
      dot.bottom = this.dotSize;
      this.dots.add(dot);
      index += 1;
    }
    invalidate();
  }
}
