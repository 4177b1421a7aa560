/*
 * Runs once after the first global layout: it unregisters itself, focuses
 * frame.largePreferences[0], reports a focus gain to the frame's focus listener, then calls
 * setDuring(100).
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.calvatix.game.frame.CalvatixGameMainFrame;

public class FocusLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CalvatixGameMainFrame frame;

    public FocusLayoutListener(CalvatixGameMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onGlobalLayout() {
        View view = frame.largePreferences[0];
        // Removed first, so later layout passes never repeat these focus steps.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        // Called even when the view already had focus.
        frame.focusChangeListener.onFocusChange(view, true);
    frame.focusView.setDuring(100);
    }
}
