/*
 * Shows the home page's arrow view and starts the common_pos_wait animation on it, loaded from the
 * page's context.
 */
package unnamed;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.calvatix.launcher.R;

public class ShowAnimationTask implements Runnable {
    public final HomePage owner;
    public ShowAnimationTask(HomePage homePage) {
        this.owner = homePage;
    }

    @Override 
    public void run() {
        // Visibility is set first so the animation starts on a view that is already shown.
        this.owner.arrowView.setVisibility(View.VISIBLE);
        HomePage homePage = this.owner;
        homePage.arrowView.startAnimation(AnimationUtils.loadAnimation(homePage.context, R.anim.common_pos_wait));
    }
}
