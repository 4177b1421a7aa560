/*
 * Hides the screen saver's animated view when its animation finishes, then notifies the screen
 * saver through onViewHidden; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.calvatix.launcher.ScreenSaverAct.ScreenSaverActListener;

public class ScreenSaverAnimationListener implements Animation.AnimationListener {
    public final ScreenSaverActListener host;

    public ScreenSaverAnimationListener(ScreenSaverActListener activity) {
        this.host = activity;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The view is hidden before onViewHidden runs, so that callback sees it already gone.
        host.screenSaverAct.animatedView.setVisibility(View.GONE);
        host.screenSaverAct.onViewHidden();
    }
}
