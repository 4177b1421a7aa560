/*
 * Preference row holding a MemoryClearView and a percent label. initView inflates the layout and
 * scales the label's text size through ScreenScale, setProgress updates both views, and release
 * frees the clear view's bitmaps.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.MemoryClearView;

import unnamed.ScreenScale;

public class MemoryClearPreference extends CalvatixPreference {
    private MemoryClearView clearView;
    private TextView percentText;

    public MemoryClearPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean initView(AttributeSet attrs) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.pref_settings_memory_clear_layout, this, false);
        clearView = (MemoryClearView) item.findViewById(R.id.memory_clearer);
        percentText = (TextView) item.findViewById(R.id.memory_clear_status);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.getInstance().scale(percentText.getTextSize()));
        addView(item);
        return true;
    }

    public void setProgress(float progress) {
        // progress is a fraction: 0.375 gives (int) 37.5 = 37 in the formatted string, while the
        // clear view receives the unrounded 0.375.
        String text = getResources().getString(R.string.memory_clear_bubble, (int) (progress * 100));
        percentText.setText(text);
        clearView.setProgress(progress);
    }

    public final void startAnimating() {
        clearView.scrollToStart();
    }

    public final void release() {
        // The null check makes a second release do nothing.
        if (clearView != null) {
            clearView.recycleBitmaps();
            clearView = null;
        }
    }

}
