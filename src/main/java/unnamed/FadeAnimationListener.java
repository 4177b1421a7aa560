package unnamed;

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
      this.owner.flashIcon.clearAnimation();
      fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationEnd(Animation animation) {
            FadeAnimationListener.this.owner.flashIcon.clearAnimation();
            FadeAnimationListener.this.owner.flashFrame.clearAnimation();
            FadeAnimationListener.this.owner.flashIcon.setVisibility(8);
            FadeAnimationListener.this.owner.flashIcon.setImageResource(2131165451);
            FadeAnimationListener.this.owner.handler.removeCallbacks(FadeAnimationListener.this.owner.flashRunnable);
            FadeAnimationListener.this.owner.handler.postDelayed(FadeAnimationListener.this.owner.flashRunnable, 3000L);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
            FadeAnimationListener.this.owner.flashFrame.setBackgroundDrawable(null);
         }

         @Override
         public void onAnimationStart(Animation animation) {
            FadeAnimationListener.this.owner.flashIcon.setImageResource(2131165452);
            FadeAnimationListener.this.owner.flashIcon.setVisibility(0);
         }
      });
      fadeAnimation.setRepeatCount(3);
      fadeAnimation.setRepeatMode(2);
      fadeAnimation.setDuration(500L);
      this.owner.flashIcon.setAnimation(fadeAnimation);
      this.owner.flashIcon.startAnimation(fadeAnimation);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      this.owner.flashFrame.setVisibility(0);
   }
}
