package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows the weather page's arrow, bobbing downwards, while the app grid below is not scrolled into
 * view.
 */
public class ArrowRunnable implements Runnable {
    public final HomePage page;

    public ArrowRunnable(HomePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.arrowView == null || page.weatherContainer.isScrolled()) {
            return;
        }
        page.arrowView.setVisibility(View.VISIBLE);
        Animation bob = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.3f);
        bob.setDuration(600L);
        bob.setRepeatCount(Animation.INFINITE);
        bob.setRepeatMode(Animation.REVERSE);
        page.arrowView.startAnimation(bob);
    }
}
