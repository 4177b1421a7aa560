/*
 * Chains a blinking arrow onto another animation. When that animation ends, the listener fades the
 * owner's arrowImage in and out, then hides it and schedules the owner's arrowRunnable again after
 * three seconds, so the cycle can repeat. All the views, the handler and the runnable belong to
 * the MainFrame passed in.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeAnimationListener implements Animation.AnimationListener {
   public final MainFrame owner;

   public FadeAnimationListener(MainFrame owner) {
      this.owner = owner;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      Animation fadeAnimation = new AlphaAnimation(0.1F, 1.0F);
      this.owner.arrowImage.clearAnimation();
      fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            FadeAnimationListener.this.owner.arrowImage.clearAnimation();
            FadeAnimationListener.this.owner.arrowAnimView.clearAnimation();
            FadeAnimationListener.this.owner.arrowImage.setVisibility(View.GONE);
            FadeAnimationListener.this.owner.arrowImage.setImageResource(R.drawable.main_arrow_flash_on);
            // Removing any pending run first keeps only one run scheduled at a time.
            FadeAnimationListener.this.owner.arrowHandler.removeCallbacks(FadeAnimationListener.this.owner.arrowRunnable);
            FadeAnimationListener.this.owner.arrowHandler.postDelayed(FadeAnimationListener.this.owner.arrowRunnable, 3000L);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
            FadeAnimationListener.this.owner.arrowAnimView.setBackgroundDrawable(null);
         }

         @Override
         public void onAnimationStart(Animation animation) {
            FadeAnimationListener.this.owner.arrowImage.setImageResource(R.drawable.main_arrow_flash_off);
            FadeAnimationListener.this.owner.arrowImage.setVisibility(View.VISIBLE);
         }
      });
      // Repeat count 3 in reverse mode (2) gives four passes of 500 ms, alpha 0.1 up to 1.0, back
      // down, and so on, about two seconds in all.
      fadeAnimation.setRepeatCount(3);
      fadeAnimation.setRepeatMode(2);
      fadeAnimation.setDuration(500L);
      this.owner.arrowImage.setAnimation(fadeAnimation);
      this.owner.arrowImage.startAnimation(fadeAnimation);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      this.owner.arrowAnimView.setVisibility(View.VISIBLE);
   }
}
