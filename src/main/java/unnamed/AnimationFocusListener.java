/*
 * Makes the page's refresh button focusable again when an animation ends; start and repeat events
 * do nothing, so focusability changes only at the end.
 */
package unnamed;

import android.view.animation.Animation;

public class AnimationFocusListener implements Animation.AnimationListener {
  public final WeatherPositionFragment page;

  public AnimationFocusListener(WeatherPositionFragment thepage) {
    page = thepage;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    page.refreshButton.setFocusable(true);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

}
