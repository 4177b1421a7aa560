package unnamed;

import android.view.KeyEvent;

/**
 * Sees a key before the view that holds it; true means the key is used up.
 */
public interface KeyHandler {
    boolean onKeyEvent(KeyEvent event);
}
