/*
 * Finishes a page flip: when the animation ends, it clears any animation on the PageView's
 * backView and then calls PageView.flip with that view. Start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

import com.calvatix.launcher.widget.page.PageView;

public class PageAnimationListener implements Animation.AnimationListener {
    public final PageView pageView;

    public PageAnimationListener(PageView view) {
        this.pageView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.pageView.backView.clearAnimation();
        PageView.flip(this.pageView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
