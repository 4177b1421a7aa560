/*
 * Animation listener that sets the given content view to GONE when the animation ends, so the view
 * also stops taking layout space. Start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEnd implements Animation.AnimationListener {

    public final View target;

    public HideOnAnimationEnd(HomeActivityCallback homeActivityCallback, View contentLayout) {
        target = contentLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        target.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

}
