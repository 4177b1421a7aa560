/*
 * Declares what a focusable item must supply: key handling, an id, focus gain and loss, checks for
 * whether it may take focus, and its selected rectangle, plus a listener for focus changes.
 */
package unnamed;

import android.graphics.Rect;
import android.view.KeyEvent;

public interface FocusableItem {
    public boolean onKeyEvent(int keyCode, KeyEvent event);
    public int getId();
    public void gainFocus();
    public boolean canFocusIn();
    public boolean isFocusable();
    public void loseFocus();
    public Rect getSelectedRect();

    public interface FocusListener {
        public void onFocusGained(FocusableItem item);
        public void onFocusLost(FocusableItem item);
    }
}
