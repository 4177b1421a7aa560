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

import com.calvatix.themer.ThemeHelper;

import java.util.Locale;

import unnamed.FocusChangeListener;
import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;
import unnamed.ThemeCallback;
import unnamed.ThemeManager;
import unnamed.WidgetAnimationListener;

/**
 * Widget tile with two modes. With a content drawable, focus swaps a themed image behind the
 * content. Without one, it animates a focus frame layer and reports its rectangle to the
 * ThemeCallback ancestor, as MainRecommendView does.
 */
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
  public LayoutAwareWidget widgetLayoutListener;
  
  public MainWidgetBaseView(Context paramContext)
  {
    super(paramContext);
    initViews(paramContext);
  }
  
  public MainWidgetBaseView(Context paramContext, int paramInt)
  {
    super(paramContext);
    // Set before initViews so that initViews takes the content-image branch.
    this.contentDrawable = getResources().getDrawable(paramInt);
    initViews(paramContext);
  }
    
  public MainWidgetBaseView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews(paramContext);
  }
    
  public MainWidgetBaseView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews(paramContext);
  }
    
  public final void initViews(Context paramContext)
  {
    this.context = paramContext;
    this.defaultDrawable = getResources().getDrawable(2131165286);
    if (this.focusDrawable == null) {
      this.focusDrawable = getResources().getDrawable(2131165287);
    }
    FrameLayout.LayoutParams localFullParams = new FrameLayout.LayoutParams(-1, -1);
    this.fadeInAnimation = new AlphaAnimation(0.1F, 1.0F);
    this.fadeInAnimation.setDuration(300L);
    FrameLayout.LayoutParams localLayoutParams;
    if (this.contentDrawable != null)
    {
      // Focus background is 711 scaled units tall and shifted up by 11. The content is inset 30
      // vertically and 41 horizontally.
      localLayoutParams = new FrameLayout.LayoutParams(-1, ScreenScaler.defaultInstance.scaleWidth(711));
      this.focusBackground = new View(getContext());
      localLayoutParams.topMargin = ScreenScaler.defaultInstance.scaleWidth(-11);
      addView(this.focusBackground, localLayoutParams);
      localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
      this.contentImage = new ImageView(getContext());
      this.contentImage.setImageDrawable(this.contentDrawable);
      this.contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
      localLayoutParams.bottomMargin = ScreenScaler.defaultInstance.scaleWidth(30);
      localLayoutParams.topMargin = ScreenScaler.defaultInstance.scaleWidth(30);
      localLayoutParams.leftMargin = ScreenScaler.defaultInstance.scaleWidth(41);
      localLayoutParams.rightMargin = ScreenScaler.defaultInstance.scaleWidth(41);
      addView(this.contentImage, localLayoutParams);
    }
    // Added after the content image, so the background and focus layers draw above it.
    this.backgroundView = new ImageView(getContext());
    this.backgroundView.setImageDrawable(this.defaultDrawable);
    this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.backgroundView, localFullParams);
    this.focusView = new ImageView(getContext());
    this.focusView.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(this.focusView, localFullParams);
  }
  
  public void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect)
  {
    super.onFocusChanged(paramBoolean, paramInt, paramRect);
    this.focused = paramBoolean;
    // focusBackground exists only when a content drawable was supplied, so this check selects the
    // mode.
    if (this.focusBackground != null)
    {
      if (paramBoolean)
      {
        // The focus image is looked up by the current theme's name, lower-cased in the root
        // locale, together with a fixed file name.
        String localThemeName = ThemeManager.getInstance().currentTheme.name().toLowerCase(Locale.ROOT);
        Drawable localDrawable = ThemeHelper.getInstance().getDrawable(this.context, localThemeName, "theme_xiaomi_focus_big.png");
        this.focusBackground.setBackground(localDrawable);
      }
      else
      {
        this.focusBackground.setBackground(null);
      }
    }
    else
    {
      Animation localAnimation;
      if (paramBoolean)
      {
        this.focusView.setImageDrawable(this.focusDrawable);
        localAnimation = new AlphaAnimation(0.0F, 1.0F);
        localAnimation.setFillAfter(true);
        localAnimation.setDuration(100L);
        localAnimation.setInterpolator(new LinearInterpolator());
        this.focusView.startAnimation(localAnimation);
      }
      else
      {
        localAnimation = new AlphaAnimation(1.0F, 0.0F);
        localAnimation.setFillAfter(true);
        localAnimation.setDuration(150L);
        localAnimation.setInterpolator(new LinearInterpolator());
        localAnimation.setStartOffset(100L);
        localAnimation.setAnimationListener(new WidgetAnimationListener(this));
        this.focusView.startAnimation(localAnimation);
      }
      ViewParent localViewParent = getParent();
      int i = getLeft();
      int j = getTop();
      // Same walk as in MainRecommendView: a rectangle in ThemeCallback coordinates, grown by 10
      // scaled units on each side.
      while ((localViewParent instanceof View) && (!(localViewParent instanceof ThemeCallback)))
      {
        View localView = (View)localViewParent;
        i += localView.getLeft();
        j += localView.getTop();
        localViewParent = localViewParent.getParent();
      }
      Rect localRect = new Rect(i, j, getWidth() + i, getHeight() + j);
      localRect.left -= ScreenScaler.defaultInstance.scaleWidth(10);
      localRect.top -= ScreenScaler.defaultInstance.scaleWidth(10);
      localRect.right += ScreenScaler.defaultInstance.scaleWidth(10);
      localRect.bottom += ScreenScaler.defaultInstance.scaleWidth(10);
      if ((localViewParent != null) && ((localViewParent instanceof ThemeCallback))) {
        ((ThemeCallback)localViewParent).onResult(this.focused, localRect, getResources().getDrawable(2131165288));
      }
    }
    // The layout listener hears about focus in both modes, after this view's own handling.
    if (this.widgetLayoutListener != null) {
      this.widgetLayoutListener.onFocusChanged(paramBoolean, paramInt, paramRect);
    }
  }
  
  public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.defaultDrawable.setBounds(0, 0, getWidth(), getHeight());
    this.focusDrawable.setBounds(0, 0, getWidth(), getHeight());
    // Runs before super.onLayout, so children are not yet laid out when the listener is called.
    if (this.widgetLayoutListener != null) {
      this.widgetLayoutListener.onWidgetLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    }
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
  }
}
