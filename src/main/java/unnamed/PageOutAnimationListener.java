/*
 * Drives a page-out transition: when the front view's animation starts, the back view is shown and
 * starts the given animation, so both run together. When the front animation ends, the optional
 * scroll listener is told about both views, then the front view is hidden and PageView.flip runs.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.calvatix.launcher.widget.page.PageView;

public class PageOutAnimationListener implements Animation.AnimationListener {
    public final PageView pageView;
    public final CameraTranslateAnimation animation;

    public PageOutAnimationListener(PageView pageView, CameraTranslateAnimation animation) {
        this.pageView = pageView;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The back view must be visible before its animation starts, or it would not be drawn
        // during the transition.
        pageView.backView.setVisibility(View.VISIBLE);
        pageView.backView.startAnimation(this.animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (pageView.scrollListener != null) {
            pageView.scrollListener.onViewsChanged(pageView.frontView, pageView.backView);
        }
        // A view that still has an animation attached keeps being drawn, so the animation is
        // cleared before the view is made invisible.
        pageView.frontView.clearAnimation();
        pageView.frontView.setVisibility(View.INVISIBLE);
        PageView.flip(pageView);
    }
}
