/*
 * Turns a click on the view it is attached to into a synthetic DPAD-left key-down passed to the
 * MusicTerminalChooseItemView's handleKey, so a click acts like pressing left.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.calvatix.launcher.view.preference.MusicTerminalChooseItemView;

public class MusicTerminalLeftKeyListener implements View.OnClickListener {
    public final MusicTerminalChooseItemView view;

    public MusicTerminalLeftKeyListener(MusicTerminalChooseItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT);
        this.view.handleKey(event);
    }
}
