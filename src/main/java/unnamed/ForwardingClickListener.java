/*
 * Relays every click, whichever view it came from, to the target's handleClick.
 */
package unnamed;

import android.view.View;

public class ForwardingClickListener implements View.OnClickListener {
    public final FocusAlertTitleView target;

    public ForwardingClickListener(FocusAlertTitleView buttonBar) {
        target = buttonBar;
    }

    @Override
    public void onClick(View v) {
        target.handleClick();
    }
}
