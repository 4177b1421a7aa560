/*
 * Fades the given layout out and the activity's action layout in: once the hide animation ends,
 * the layout is removed and the action layout is shown and faded in. Start and repeat events do
 * nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.calvatix.launcher.ScreenSaverAct;
import com.calvatix.launcher.ScreenSaverAct.ScreenSaverActListener;

public class LayoutHideListener implements AnimationListener {
    public final ScreenSaverActListener panel;
    public final RelativeLayout layout;
    public LayoutHideListener(ScreenSaverActListener panel, RelativeLayout layout) {
        this.panel=panel;
        this.layout=layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the layout's space, so the action layout can take it.
        layout.setVisibility(View.GONE);
        panel.activity.actionLayout.setVisibility(View.VISIBLE);
        ScreenSaverAct.fadeIn(panel.activity, panel.activity.actionLayout,null);
    }
    
}
