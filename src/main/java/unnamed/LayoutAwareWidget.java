/*
 * Contract for focus-aware widgets that supply a special background drawable and receive their
 * layout bounds.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract interface LayoutAwareWidget
  extends FocusChangeListener
{
  public abstract Drawable getSpecialBackgroundDrawable();
  
  public abstract void onWidgetLayout(boolean changed, int left, int top, int right, int bottom);
}
