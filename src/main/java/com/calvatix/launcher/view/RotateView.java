/*
 * A frame that stacks a rotating icon under a centered percentage label, and starts or stops the
 * rotation as its visibility changes.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import unnamed.ScreenScale;

public class RotateView
  extends FrameLayout
{
  private RotateIcon icon;
  private TextView label;
  
  public RotateView(Context context)
  {
    super(context);
    initViews();
  }
  
  public RotateView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    initViews();
  }
  
  public RotateView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    initViews();
  }
  
  private void initViews()
  {
    // Both children fill the frame centered (gravity 17), and the label is added second so it
    // draws over the icon.
    this.icon = new RotateIcon(getContext());
    addView(this.icon, new FrameLayout.LayoutParams(-1, -1, 17));
    this.label = new TextView(getContext());
    // Unit 0 is pixels, so the size is the screen-scaled value of 22.
    this.label.setTextSize(0, ScreenScale.getInstance().scaleFloat(22.0F));
    this.label.setTextColor(-1315861);
    this.label.setGravity(17);
    addView(this.label, new FrameLayout.LayoutParams(-1, -1, 17));
  }
  
  public void setProgress(int progress)
  {
    // Shows the number followed by a percent sign; for example, 42 becomes 42%.
    this.label.setText(progress + "%");
  }
  
  @Override
  public void setVisibility(int visibility)
  {
    // Visible (0) restarts the rotation, while invisible (4) and gone (8) stop it, before the change
    // reaches super.
    switch (visibility)
    {
    case 0: 
      this.icon.startRotation();
      break;
    case 4: 
    case 8: 
      this.icon.clearAnimation();
      break;
    default: 
      break;
    }
    super.setVisibility(visibility);
  }
}
