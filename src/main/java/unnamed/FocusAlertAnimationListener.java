package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.calvatix.launcher.frame.view.CalvatixFocusAlertView;

/**
 * Hides the alert view when its fade-out ends and detaches the finished animation.
 */
public class FocusAlertAnimationListener implements Animation.AnimationListener {
  public final CalvatixFocusAlertView alertView;

  public FocusAlertAnimationListener(CalvatixFocusAlertView alertView) {
    this.alertView = alertView;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    alertView.setVisibility(View.INVISIBLE);
    alertView.setAnimation(null);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
