/*
 * Implements ViewEventListener with empty show and hide callbacks, so both events are ignored.
 */
package unnamed;

import android.view.View;

public class NoOpViewListener implements ViewEventListener {
    @Override
    public void onViewShown(View viewName) {
    }

    @Override
    public void onViewHidden(View viewName) {
    }
}
