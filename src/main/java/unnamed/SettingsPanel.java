package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * CalvatixSettingAct's page stack in its container, run like the home activity's FrameFactory.
 */
public class SettingsPanel extends PageManager implements SettingsController {

    /**
     * The pages are made with the activity of the container (PageManager).
     */
    public SettingsPanel(Activity activity, FrameLayout container) {
        super(container);
    }

    @Override
    public void show(Class<?> pageClass, Bundle args, SlideAnimationPair animations) {
        openPage(pageClass, args, animations);
    }

    @Override
    public Page getCurrent() {
        return currentPage;
    }

    @Override
    public void refresh() {
        active = true;
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    @Override
    public void pause() {
        if (currentPage != null) {
            currentPage.onPause();
        }
        active = false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return dispatchKey(event);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return currentPage != null && currentPage.onTouchEvent(event);
    }

    @Override
    public boolean handleBack() {
        if (currentPage != null && currentPage.isBackHandled()) {
            return true;
        }
        if (pageStack.size() < 2) {
            return false;
        }
        popPage(null);
        return true;
    }
}
