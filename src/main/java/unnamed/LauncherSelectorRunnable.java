/*
 * Runnable that first performs a click on the left panel of the selector's inner view, then
 * requests focus for its left button, in that order.
 */
package unnamed;

import com.calvatix.launcher.HomeLauncherSelectorView;

public class LauncherSelectorRunnable implements Runnable {

    public final HomeLauncherSelectorView selector;

    public LauncherSelectorRunnable(HomeLauncherSelectorView selector) {
        this.selector = selector;
    }

    @Override
    public void run() {
        HomeLauncherSelectorView.LauncherSelectorView selectorView = selector.selectorView;
        selectorView.leftPanel.performClick();
        selectorView.leftButton.requestFocus();
    }
}
