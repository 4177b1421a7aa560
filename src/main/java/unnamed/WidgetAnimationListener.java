/*
 * Animation listener that clears the given widget's focusView image when the animation ends; start
 * and repeat events are ignored, and the widget is fixed at construction.
 */
package unnamed;

import android.view.animation.Animation;

import com.calvatix.launcher.frame.view.MainWidgetBaseView;

public class WidgetAnimationListener
  implements Animation.AnimationListener
{
  public final MainWidgetBaseView view;

  public WidgetAnimationListener(MainWidgetBaseView view)
  {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.view.focusView.setImageDrawable(null);
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }
}
