/*
 * Animation listener for a CalvatixFocusAlertView: when an animation ends it makes the view
 * visible and clears the view's animation reference; start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.calvatix.launcher.frame.view.CalvatixFocusAlertView;

public class AlertAnimationListener implements Animation.AnimationListener {
  public final CalvatixFocusAlertView alertView;

  public AlertAnimationListener(CalvatixFocusAlertView alertView) {
    this.alertView = alertView;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    alertView.setVisibility(View.VISIBLE);
    alertView.setAnimation(null);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
