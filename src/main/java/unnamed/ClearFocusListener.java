package unnamed;

import android.view.View;

/**
 * Lights the ring around the clean button while the button holds the focus, and dims it otherwise.
 */
public class ClearFocusListener implements View.OnFocusChangeListener {
    public final MemoryClearFrame frame;

    public ClearFocusListener(MemoryClearFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
        if (frame.ringImage != null) {
            frame.ringImage.setAlpha(hasFocus ? 1.0f : 0.5f);
        }
    }
}
