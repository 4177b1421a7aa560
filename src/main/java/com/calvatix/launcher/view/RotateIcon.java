/*
 * An ImageView that, when built from a Context alone, shows a fixed drawable and loads an
 * animation resource, which startRotation then plays.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateIcon
  extends ImageView
{
  private Animation rotateAnimation = null;
  
  public RotateIcon(Context context)
  {
    super(context);
    setImageResource(2130837620);
    this.rotateAnimation = AnimationUtils.loadAnimation(getContext(), 2130968578);
  }
  
  public RotateIcon(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }
  
  public final void startRotation()
  {
    startAnimation(this.rotateAnimation);
  }
}
