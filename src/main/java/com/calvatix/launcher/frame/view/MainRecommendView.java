package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.CommonUtils;
import unnamed.FocusChangeListener;
import unnamed.ScreenScaler;
import unnamed.ThemeCallback;

/**
 * Tile built from three stacked layers: background, focus frame and content. On focus change it
 * reports its outset frame rectangle to the nearest ThemeCallback ancestor.
 */
public class MainRecommendView
  extends FrameLayout
  implements FocusChangeListener
{
  public ImageView backgroundView;
  public Drawable contentDrawable = null;
  public ImageView contentView;
  public Drawable defaultDrawable = null;
  public Animation fadeInAnimation = null;
  /**
   * Drops the focus frame image once the content has finished shrinking back, so nothing is left
   * behind.
   */
  public Animation.AnimationListener fadeOutEndListener = new Animation.AnimationListener()
  {
    public void onAnimationEnd(Animation paramAnonymousAnimation)
    {
      MainRecommendView.this.focusView.setImageDrawable(null);
    }
    
    public void onAnimationRepeat(Animation paramAnonymousAnimation) {}
    
    public void onAnimationStart(Animation paramAnonymousAnimation) {}
  };
  public Animation focusInAnimation;
  public Drawable focusDrawable = null;
  public boolean focused = false;
  public ImageView focusView;
  public Animation focusOutAnimation;
  
  public MainRecommendView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.defaultDrawable = getResources().getDrawable(2131165306);
    this.focusDrawable = getResources().getDrawable(2131165287);
    // Scales the content to 108% about its own centre (type 1 is RELATIVE_TO_SELF, pivot 0.5).
    // fillAfter keeps it enlarged while focused.
    this.focusInAnimation = new ScaleAnimation(1.0F, 1.08F, 1.0F, 1.08F, 1, 0.5F, 1, 0.5F);
    this.focusInAnimation.setFillAfter(true);
    this.focusInAnimation.setDuration(150L);
    CommonUtils.setLinearInterpolator(this.focusInAnimation);
    this.focusInAnimation.setStartOffset(100L);
    this.focusOutAnimation = new ScaleAnimation(1.08F, 1.0F, 1.08F, 1.0F, 1, 0.5F, 1, 0.5F);
    this.focusOutAnimation.setFillAfter(true);
    this.focusOutAnimation.setDuration(150L);
    CommonUtils.setLinearInterpolator(this.focusOutAnimation);
    this.focusOutAnimation.setStartOffset(100L);
    // All layers fill the view. The add order sets the z-order: background at the bottom, focus
    // frame in the middle, content on top.
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(300L);
    this.backgroundView = new ImageView(getContext());
    this.backgroundView.setImageDrawable(this.defaultDrawable);
    this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.backgroundView, localLayoutParams);
    this.focusView = new ImageView(getContext());
    this.focusView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.focusView, localLayoutParams);
    this.contentView = new ImageView(getContext());
    this.contentView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.contentView, localLayoutParams);
  }
  
  public void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect)
  {
    super.onFocusChanged(paramBoolean, paramInt, paramRect);
    this.focused = paramBoolean;
    Animation localAnimation;
    if (paramBoolean)
    {
      this.focusView.setImageDrawable(this.focusDrawable);
      // The frame fades in over 100 ms while the content waits 100 ms, then grows for 150 ms.
      localAnimation = new AlphaAnimation(0.0F, 1.0F);
      localAnimation.setFillAfter(true);
      localAnimation.setDuration(100L);
      localAnimation.setInterpolator(new LinearInterpolator());
      this.focusView.startAnimation(localAnimation);
      this.contentView.startAnimation(this.focusInAnimation);
    }
    else
    {
      // The listener goes on the scale-out, so the frame image is cleared only when the shrink
      // ends.
      this.focusOutAnimation.setAnimationListener(this.fadeOutEndListener);
      this.contentView.startAnimation(this.focusOutAnimation);
      localAnimation = new AlphaAnimation(1.0F, 0.0F);
      localAnimation.setFillAfter(true);
      localAnimation.setDuration(150L);
      localAnimation.setInterpolator(new LinearInterpolator());
      localAnimation.setStartOffset(100L);
      this.focusView.startAnimation(localAnimation);
    }
    // Sums getLeft/getTop up to the ThemeCallback ancestor, giving a rectangle in that ancestor's
    // coordinates. For example, left 20 inside a parent at left 100 gives 120.
    ViewParent localViewParent = getParent();
    int i = getLeft();
    int j = getTop();
    while ((localViewParent instanceof View) && (!(localViewParent instanceof ThemeCallback)))
    {
      View localView = (View)localViewParent;
      i += localView.getLeft();
      j += localView.getTop();
      localViewParent = localViewParent.getParent();
    }
    Rect localRect = new Rect(i, j, getWidth() + i, getHeight() + j);
    // Grows the rectangle by 10 scaled units on every side. Width scaling is used for the vertical
    // edges too.
    localRect.left -= ScreenScaler.defaultInstance.scaleWidth(10);
    localRect.top -= ScreenScaler.defaultInstance.scaleWidth(10);
    localRect.right += ScreenScaler.defaultInstance.scaleWidth(10);
    localRect.bottom += ScreenScaler.defaultInstance.scaleWidth(10);
    Log.d("mainrecommendview", " rect " + localRect.toShortString());
    // Without a ThemeCallback ancestor, nothing is reported.
    if ((localViewParent != null) && ((localViewParent instanceof ThemeCallback))) {
      ((ThemeCallback)localViewParent).onResult(this.focused, localRect, getResources().getDrawable(2131165288));
    }
  }
  
  public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
    if (this.contentDrawable != null) {
      this.contentDrawable.setBounds(0, 0, getWidth(), getHeight());
    }
    this.focusDrawable.setBounds(0, 0, getWidth(), getHeight());
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public void setContentDrawable(Drawable paramDrawable)
  {
    this.contentDrawable = paramDrawable;
    this.contentView.setImageDrawable(this.contentDrawable);
  }
  
  /**
   * A null bitmap is ignored and the current image is kept.
   */
  public void setContentImg(Bitmap paramBitmap)
  {
    if (paramBitmap != null) {
      this.contentView.setImageBitmap(paramBitmap);
    }
  }
}
