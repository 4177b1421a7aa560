package unnamed;

import android.view.View;

import com.calvatix.launcher.style.CalvatixThemeDetailActivity;

/**
 * Scrolls the detail screen's image strip back to its start when the first image gets focus, so
 * the spacer in front of it shows again.
 */
public class ScrollOnFocusListener implements View.OnFocusChangeListener {
    public final CalvatixThemeDetailActivity activity;

    public ScrollOnFocusListener(CalvatixThemeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.imageScroll.smoothScrollToOffset(0, 0);
        }
    }
}
