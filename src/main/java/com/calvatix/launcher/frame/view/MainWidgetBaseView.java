/*
 * A base widget tile that shows focus in one of two ways, chosen by whether a content drawable was
 * given when the view was built. With content, it adds an oversized background View behind an
 * inset content image and, on focus, sets that background to an image looked up for the current
 * theme. Without content, it fades a focus frame ImageView and reports the padded frame to the
 * nearest ThemeCallback ancestor, as MainRecommendView does. Both paths then pass the focus change
 * to an optional LayoutAwareWidget, which also receives each layout pass.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvatix.launcher.R;
import com.calvatix.themer.ThemeHelper;

import java.util.Locale;

import unnamed.FocusChangeListener;
import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;
import unnamed.ThemeCallback;
import unnamed.ThemeManager;
import unnamed.WidgetAnimationListener;

public class MainWidgetBaseView
  extends FrameLayout
  implements FocusChangeListener
{
  public ImageView backgroundView;
  public Context context;
  public Drawable contentDrawable = null;
  public ImageView contentImage;
  public Drawable defaultDrawable = null;
  public Animation fadeInAnimation = null;
  public View focusBackground;
  public Drawable focusDrawable = null;
  public ImageView focusView;
  public boolean focused = false;
  /**
   * Optional hook that gets each focus change after this view's own handling, and each layout
   * before the base layout runs.
   */
  public LayoutAwareWidget widgetLayoutListener;
  
  public MainWidgetBaseView(Context context)
  {
    super(context);
    initViews(context);
  }
  
  /**
   * contentDrawable is set before initViews so that initViews builds the content path; the other
   * constructors leave it null.
   */
  public MainWidgetBaseView(Context context, int contentResId)
  {
    super(context);
    this.contentDrawable = getResources().getDrawable(contentResId);
    initViews(context);
  }
    
  public MainWidgetBaseView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews(context);
  }
    
  public MainWidgetBaseView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initViews(context);
  }
    
  public final void initViews(Context context)
  {
    this.context = context;
    this.defaultDrawable = getResources().getDrawable(R.drawable.main_widget_default_bg);
    if (this.focusDrawable == null) {
      this.focusDrawable = getResources().getDrawable(R.drawable.main_widget_focus_bg);
    }
    FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(300L);
    FrameLayout.LayoutParams layoutParams;
    // Only this path creates focusBackground, so its being non-null later marks a view built with
    // content.
    if (this.contentDrawable != null)
    {
      // The focus background has a fixed scaled height of 711 and is shifted up by 11, independent
      // of the view's own height.
      layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScaler.defaultInstance.scaleWidth(711));
      this.focusBackground = new View(getContext());
      layoutParams.topMargin = ScreenScaler.defaultInstance.scaleWidth(-11);
      addView(this.focusBackground, layoutParams);
      layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      this.contentImage = new ImageView(getContext());
      this.contentImage.setImageDrawable(this.contentDrawable);
      this.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
      // The content image is inset by 30 scaled units at top and bottom and 41 at left and right.
      layoutParams.bottomMargin = ScreenScaler.defaultInstance.scaleWidth(30);
      layoutParams.topMargin = ScreenScaler.defaultInstance.scaleWidth(30);
      layoutParams.leftMargin = ScreenScaler.defaultInstance.scaleWidth(41);
      layoutParams.rightMargin = ScreenScaler.defaultInstance.scaleWidth(41);
      addView(this.contentImage, layoutParams);
    }
    // Added after the content children, so the default background and the focus frame are drawn
    // above the content image.
    this.backgroundView = new ImageView(getContext());
    this.backgroundView.setImageDrawable(this.defaultDrawable);
    this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.backgroundView, fullParams);
    this.focusView = new ImageView(getContext());
    this.focusView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.focusView, fullParams);
  }
  
  public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    this.focused = gainFocus;
    // The content path only swaps the background image: it runs no fade and sends no ThemeCallback
    // report.
    if (this.focusBackground != null)
    {
      if (gainFocus)
      {
        // The focus image is looked up by the current theme's name, lower-cased in the root
        // locale, together with a fixed file name.
        String themeName = ThemeManager.getInstance().currentTheme.name().toLowerCase(Locale.ROOT);
        Drawable focusImage = ThemeHelper.getInstance().getDrawable(this.context, themeName, "theme_xiaomi_focus_big.png");
        this.focusBackground.setBackground(focusImage);
      }
      else
      {
        // On focus loss the image is removed at once, with no fade.
        this.focusBackground.setBackground(null);
      }
    }
    else
    {
      Animation fadeAnimation;
      if (gainFocus)
      {
        this.focusView.setImageDrawable(this.focusDrawable);
        fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(100L);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        this.focusView.startAnimation(fadeAnimation);
      }
      else
      {
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setDuration(150L);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setStartOffset(100L);
        // The listener is given this view and runs when the 100 ms delayed, 150 ms fade-out ends.
        fadeAnimation.setAnimationListener(new WidgetAnimationListener(this));
        this.focusView.startAnimation(fadeAnimation);
      }
      // Same ancestor walk as MainRecommendView: each ancestor's left and top are added up to the
      // ThemeCallback, so a tile at left 20 in a parent at left 100 gives left 120.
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
      // The frame is padded by scaleWidth(10) on every side before it is reported.
      Rect frameRect = new Rect(left, top, getWidth() + left, getHeight() + top);
      frameRect.left -= ScreenScaler.defaultInstance.scaleWidth(10);
      frameRect.top -= ScreenScaler.defaultInstance.scaleWidth(10);
      frameRect.right += ScreenScaler.defaultInstance.scaleWidth(10);
      frameRect.bottom += ScreenScaler.defaultInstance.scaleWidth(10);
      // Reported only when the walk stopped at a ThemeCallback; otherwise nothing is sent.
      if ((parent != null) && ((parent instanceof ThemeCallback))) {
        ((ThemeCallback)parent).onResult(this.focused, frameRect, getResources().getDrawable(R.drawable.main_widget_highlight));
      }
    }
    // Runs on both paths, after this view's own focus visuals have started.
    if (this.widgetLayoutListener != null) {
      this.widgetLayoutListener.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
  }
  
  /**
   * Only the default and focus drawables are fitted to the view size; the content image's drawable
   * is left to its FIT_XY ImageView.
   */
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    this.defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
    this.focusDrawable.setBounds(0, 0, getWidth(), getHeight());
    if (this.widgetLayoutListener != null) {
      this.widgetLayoutListener.onWidgetLayout(changed, left, top, right, bottom);
    }
    super.onLayout(changed, left, top, right, bottom);
  }
}
