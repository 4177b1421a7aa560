package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What CalvatixSettingAct asks of the page stack that shows its settings pages.
 */
public interface SettingsController {

    void show(Class<?> pageClass, Bundle args, LauncherHost.SlideAnimationPair animations);

    Page getCurrent();

    /** The activity is resumed: the current page gets its onResume. */
    void refresh();

    /** The activity is paused: the current page gets its onPause. */
    void pause();

    boolean handleKeyEvent(KeyEvent event);

    boolean handleTouchEvent(MotionEvent event);

    /** False when there is no page left to go back to. */
    boolean handleBack();
}
