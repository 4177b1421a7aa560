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

/**
 * Row of page-indicator dots centred horizontally, with the current page drawn in the selected
 * colour.
 */
public class MainScrollBarView
  extends View
{
  public boolean colorCustomized = false;
  public int currentPosition = 0;
  public List<RectF> dots = new ArrayList<RectF>();
  public int dotSize;
  public int dotSpacing;
  public int selectedColor = 0;
  public int unselectedColor = 0;
  
  public MainScrollBarView(Context paramContext)
  {
    super(paramContext);
    initDefaults();
  }
  
  public MainScrollBarView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initDefaults();
  }
  
  public MainScrollBarView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initDefaults();
  }
  
  /**
   * Spacing 10 and dot size 16, in design units scaled to screen width.
   */
  public final void initDefaults()
  {
    setDotParams(10, 16);
  }
  
  public void dispatchDraw(Canvas paramCanvas)
  {
    // Flags 3 turn on ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the ovals are drawn smooth.
    paramCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    Paint localPaint = new Paint();
    int i = 0;
    while (i < this.dots.size())
    {
      if (i == this.currentPosition)
      {
        if (this.colorCustomized) {
          localPaint.setColor(this.selectedColor);
        } else {
          // Built-in colours, used until setColor is called.
          localPaint.setColor(1728053247);
        }
      }
      else if (this.colorCustomized) {
        localPaint.setColor(this.unselectedColor);
      } else {
        localPaint.setColor(436207615);
      }
      paramCanvas.drawOval((RectF)this.dots.get(i), localPaint);
      i += 1;
    }
  }
  
  public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // Dot positions depend on getWidth(), so they are rebuilt on every layout.
    setPosition(this.currentPosition, this.dots.size());
  }
  
  /**
   * The first argument is the unselected colour and the second the selected one.
   */
  public void setColor(int paramInt1, int paramInt2)
  {
    this.colorCustomized = true;
    this.selectedColor = paramInt2;
    this.unselectedColor = paramInt1;
  }
  
  public void setDotParams(int paramInt1, int paramInt2)
  {
    this.dotSpacing = ScreenScaler.defaultInstance.scaleWidth(paramInt1);
    this.dotSize = ScreenScaler.defaultInstance.scaleWidth(paramInt2);
  }
  
  public void setPosition(int paramInt1, int paramInt2)
  {
    // Zero or one page hides the bar entirely (GONE).
    if (paramInt2 <= 1)
    {
      setVisibility(8);
      return;
    }
    setVisibility(0);
    // Left offset that centres the run of dots. For example, width 200, size 16, spacing 10 and 3
    // dots give (200-48-20)/2 = 66, so the dots start at 66, 92 and 118.
    int i = (getWidth() - this.dotSize * paramInt2 - (paramInt2 - 1) * this.dotSpacing) / 2;
    // Not clamped: a position outside 0..count-1 leaves every dot unselected.
    this.currentPosition = paramInt1;
    this.dots.clear();
    paramInt1 = 0;
    while (paramInt1 < paramInt2)
    {
      RectF localRectF = new RectF();
      localRectF.left = (i + paramInt1 * this.dotSize + paramInt1 * this.dotSpacing);
      localRectF.top = 0.0F;
      localRectF.right = (localRectF.left + this.dotSize);
      localRectF.bottom = this.dotSize;
      this.dots.add(localRectF);
      paramInt1 += 1;
    }
    invalidate();
  }
}
