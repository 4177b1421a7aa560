/*
 * Turns a click on any view into the same key handling that the choose item view gives a left
 * press, so touch and key input share one path.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.calvatix.launcher.view.preference.ChooseItemView;

public class ChooseItemLeftKeyListener implements View.OnClickListener {
    public final ChooseItemView chooseItemView;

    public ChooseItemLeftKeyListener(ChooseItemView chooseItemView) {
        this.chooseItemView = chooseItemView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // a click acts like a DPAD_LEFT key press
        KeyEvent ev = new KeyEvent(0, 21);
        // Only a key-down event is sent, with no matching key-up.
        this.chooseItemView.onKeyEvent(ev);
    }
}
