package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.calvatix.launcher.view.preference.ChooseItemView;

public class RightArrowClickListener implements View.OnClickListener {
    public final ChooseItemView chooseItemView;

    public RightArrowClickListener(ChooseItemView chooseItemView) {
        this.chooseItemView = chooseItemView;
    }

    @Override
    public void onClick(View v) {
        // a click acts like a DPAD_RIGHT key press
        KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        this.chooseItemView.onKeyEvent(ev);
    }
}
