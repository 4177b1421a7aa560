/*
 * Base tile for the simple frame: a focusable FrameLayout whose child views mirror its pressed and
 * focused state, with a themed nine-patch drawn behind it while it has focus. onFinishInflate
 * finds optional image and text children by id, and every setter writes only to the views that
 * were found, so layouts that leave some of them out still work. Subclasses extend onFinishInflate
 * to look up more views.
 */
package com.calvatix.launcher.frame.simple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.themer.ThemeHelper;

import unnamed.ThemeManager;

public class SimpleItemView extends FrameLayout implements View.OnFocusChangeListener {
    public ImageView appThumbView, iconView;
    public TextView textView, updateNumView;

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnFocusChangeListener(this);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final int ncount = getChildCount();
        // Children copy the tile's drawable state and cannot take focus themselves, so focus lands
        // on the tile and their state selectors follow it.
        for (int i = 0; i < ncount; i++) {
            getChildAt(i).setDuplicateParentStateEnabled(true);
            getChildAt(i).setFocusable(false);
        }
        appThumbView = (ImageView) findViewById(R.id.app_thumb);
        textView = (TextView) findViewById(R.id.app_title);
        updateNumView = (TextView) findViewById(R.id.update_num);
        iconView = (ImageView) findViewById(R.id.iconImageView);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Returns early in the layout editor preview so no theme singletons are touched there.
        if (isInEditMode()) return;
        if (hasFocus) {
            // Loads the focus frame from the current theme by its name; losing focus removes the
            // background again.
            setBackground(ThemeHelper.getInstance().getNinePatchDrawable(getContext(), ThemeManager.getInstance().currentTheme.name(), "theme_simple_focus.9.png"));
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setAppThumbBg(Drawable background) {
        if (appThumbView != null)
            appThumbView.setBackground(background);
    }

    public void setAppThumbBg(int resid) {
        if (appThumbView != null)
            appThumbView.setBackgroundResource(resid);
    }

    public void setAppThumbDrawable(Drawable drawable) {
        if (appThumbView != null)
            appThumbView.setImageDrawable(drawable);
    }
    
    public void setAppUpdateNum(int update_num) {
        // Does nothing unless both views were found. A count above zero shows the badge and the
        // thumb view together, e.g. 3 shows "3"; zero or a negative count hides both.
        if (updateNumView != null && appThumbView != null) {
            if (update_num > 0) {
                updateNumView.setVisibility(View.VISIBLE);
                updateNumView.setText(String.valueOf(update_num));
                appThumbView.setVisibility(View.VISIBLE);
            } else {
                appThumbView.setVisibility(View.GONE);
                updateNumView.setVisibility(View.GONE);

            }
        }
    }

    public void setIcon(int resid) {
        if (iconView != null)
            iconView.setImageResource(resid);
    }

    public void setIcon(Drawable icon) {
        if (iconView != null)
            iconView.setImageDrawable(icon);

    }

    public void setText(int resid) {
        if (textView != null)
            textView.setText(resid);
    }

    public void setText(String text) {
        if (textView != null)
            textView.setText(text);

    }

    public void setTextColor(int color) {
        if (textView != null)
            textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        if (textView != null)
            textView.setTextSize(size);
    }
}
