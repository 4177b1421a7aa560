/*
 * A tile made of three stacked full-size ImageViews (background, focus frame, content) that
 * animates focus changes and reports its padded on-screen frame to the nearest ThemeCallback
 * ancestor. Gaining focus fades the focus frame in and enlarges the content. Losing focus shrinks
 * the content back, fades the frame out, and clears the frame's image once the shrink ends.
 * onFocusChanged runs for framework focus and also when a containing MainRecommendItemLinearLayout
 * calls it through FocusChangeListener.
 */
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
import com.calvatix.launcher.R;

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
   * Attached to focusOutAnimation, so the focus frame's image is cleared only after the content
   * has shrunk back; onFocusChanged sets the image again when focus returns.
   */
  public Animation.AnimationListener fadeOutEndListener = new Animation.AnimationListener()
  {
    public void onAnimationEnd(Animation animation)
    {
      MainRecommendView.this.focusView.setImageDrawable(null);
    }
    
    public void onAnimationRepeat(Animation animation) {}
    
    public void onAnimationStart(Animation animation) {}
  };
  public Animation focusInAnimation;
  public Drawable focusDrawable = null;
  /**
   * Mirrors the last gainFocus value and is what the ThemeCallback receives.
   */
  public boolean focused = false;
  public ImageView focusView;
  public Animation focusOutAnimation;
  
  public MainRecommendView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.defaultDrawable = getResources().getDrawable(2131165306);
    this.focusDrawable = getResources().getDrawable(R.drawable.main_widget_focus_bg);
    // Scales the content to 108% about its own centre (pivot 0.5 of its own size).
    // fillAfter keeps it enlarged while focused.
    this.focusInAnimation = new ScaleAnimation(1.0F, 1.08F, 1.0F, 1.08F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.focusInAnimation.setFillAfter(true);
    // With the 100 ms start offset, the content reaches full size 250 ms after focus arrives.
    this.focusInAnimation.setDuration(150L);
    CommonUtils.setLinearInterpolator(this.focusInAnimation);
    this.focusInAnimation.setStartOffset(100L);
    this.focusOutAnimation = new ScaleAnimation(1.08F, 1.0F, 1.08F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    this.focusOutAnimation.setFillAfter(true);
    this.focusOutAnimation.setDuration(150L);
    CommonUtils.setLinearInterpolator(this.focusOutAnimation);
    this.focusOutAnimation.setStartOffset(100L);
    // One params object is shared by all three children; the order they are added sets the
    // z-order, with the background at the bottom, the focus frame in the middle and the content on
    // top.
    FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(300L);
    this.backgroundView = new ImageView(getContext());
    this.backgroundView.setImageDrawable(this.defaultDrawable);
    this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.backgroundView, fillParams);
    this.focusView = new ImageView(getContext());
    this.focusView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.focusView, fillParams);
    this.contentView = new ImageView(getContext());
    this.contentView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.contentView, fillParams);
  }
  
  public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    // The base class handles the focus change first, then the animations start.
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    this.focused = gainFocus;
    Animation fadeAnimation;
    if (gainFocus)
    {
      // The drawable is set again before the fade because the focus-out listener may have cleared
      // it.
      this.focusView.setImageDrawable(this.focusDrawable);
      fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
      fadeAnimation.setFillAfter(true);
      fadeAnimation.setDuration(100L);
      fadeAnimation.setInterpolator(new LinearInterpolator());
      this.focusView.startAnimation(fadeAnimation);
      this.contentView.startAnimation(this.focusInAnimation);
    }
    else
    {
      this.focusOutAnimation.setAnimationListener(this.fadeOutEndListener);
      this.contentView.startAnimation(this.focusOutAnimation);
      fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
      fadeAnimation.setFillAfter(true);
      fadeAnimation.setDuration(150L);
      fadeAnimation.setInterpolator(new LinearInterpolator());
      // The 100 ms offset matches focusOutAnimation, so the frame fade and the shrink both run
      // from 100 to 250 ms.
      fadeAnimation.setStartOffset(100L);
      this.focusView.startAnimation(fadeAnimation);
    }
    // Adds each ancestor View's left and top until a ThemeCallback is reached, giving the tile's
    // position in that ancestor's coordinates; scroll offsets are not subtracted. A tile at left
    // 20 in a row at left 100 inside the ThemeCallback gives left 120.
    ViewParent parent = getParent();
    int left = getLeft();
    int top = getTop();
    while ((parent instanceof View) && (!(parent instanceof ThemeCallback)))
    {
      View parentView = (View)parent;
      left += parentView.getLeft();
      top += parentView.getTop();
      parent = parent.getParent();
    }
    // The frame grows by scaleWidth(10) on every side; if that is 10, a 200×100 tile at (120, 40)
    // reports (110, 30)-(330, 150).
    Rect frameRect = new Rect(left, top, getWidth() + left, getHeight() + top);
    frameRect.left -= ScreenScaler.defaultInstance.scaleWidth(10);
    frameRect.top -= ScreenScaler.defaultInstance.scaleWidth(10);
    frameRect.right += ScreenScaler.defaultInstance.scaleWidth(10);
    frameRect.bottom += ScreenScaler.defaultInstance.scaleWidth(10);
    Log.d("mainrecommendview", " rect " + frameRect.toShortString());
    // Without a ThemeCallback ancestor, the walk ends at a non-View parent or null and nothing is
    // reported.
    if ((parent != null) && ((parent instanceof ThemeCallback))) {
      ((ThemeCallback)parent).onResult(this.focused, frameRect, getResources().getDrawable(R.drawable.main_widget_highlight));
    }
  }
  
  /**
   * Fits the drawables to the current size before the base layout places the children.
   */
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
    if (this.contentDrawable != null) {
      this.contentDrawable.setBounds(0, 0, getWidth(), getHeight());
    }
    this.focusDrawable.setBounds(0, 0, getWidth(), getHeight());
    super.onLayout(changed, left, top, right, bottom);
  }
  
  public void setContentDrawable(Drawable drawable)
  {
    this.contentDrawable = drawable;
    this.contentView.setImageDrawable(this.contentDrawable);
  }
  
  /**
   * A null bitmap is ignored and the previous image stays; contentDrawable is not updated by this
   * path.
   */
  public void setContentImg(Bitmap bitmap)
  {
    if (bitmap != null) {
      this.contentView.setImageBitmap(bitmap);
    }
  }
}
