/*
 * Passes every focus change of the listened view to the wheel view, so the wheel's focus state
 * follows gain and loss.
 */
package unnamed;

import android.view.View;

import com.calvatix.launcher.widget.wheel.WheelView;

public class WheelFocusListener implements View.OnFocusChangeListener {
    public final WheelView wheelView;

    public WheelFocusListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        this.wheelView.setFocus(hasFocus);
    }
}
