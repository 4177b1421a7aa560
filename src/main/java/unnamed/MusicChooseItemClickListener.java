package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.calvatix.launcher.view.preference.MusicTerminalChooseItemView;

/**
 * Turns a click on the right arrow into a synthetic D-pad right key-down on the item view, so a
 * click behaves the same as pressing right.
 */
public class MusicChooseItemClickListener implements View.OnClickListener {
    public final MusicTerminalChooseItemView view;

    public MusicChooseItemClickListener(MusicTerminalChooseItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT);
        this.view.handleKey(event);
    }
}
