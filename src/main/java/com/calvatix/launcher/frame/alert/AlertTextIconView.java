/*
 * Splits a message into leading text, an icon and trailing text. The three views are taken by
 * child position once inflation finishes, so the layout must hold a TextView, an ImageView and a
 * TextView in that order. The setters work only after inflation, and setContent cuts the message
 * at an index and puts the icon at the cut.
 */
package com.calvatix.launcher.frame.alert;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AlphaHelper;

public class AlertTextIconView extends LinearLayout {

    private TextView leadingText;
    private ImageView iconView;
    private TextView trailingText;

    public AlertTextIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leadingText = (TextView) getChildAt(0);
        iconView = (ImageView) getChildAt(1);
        trailingText = (TextView) getChildAt(2);
    }

    /**
     * setBackground exists from API 16; older releases fall back to setBackgroundDrawable.
     */
    public void setImageBackground(Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            iconView.setBackground(backgroundDrawable);
        } else
            iconView.setBackgroundDrawable(backgroundDrawable);
    }

    public void setImageResource(int id) {
        iconView.setImageResource(id);
    }

    public void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setImageAipha(int alpha) {
        AlphaHelper.setAlpha(iconView, alpha);
    }

    /**
     * If content is null or the index lies outside 1 to length-1, the whole message goes to the
     * leading text and the icon and trailing text stay as they were. Otherwise "Press OK" at index
     * 6 gives "Press " and "OK", and an imgResId of -1 keeps the current icon.
     */
    public void setContent(int index, int imgResId, String content) {
        if (content == null || content.length() <= index || index <= 0) {
            leadingText.setText(content);
            return;
        }
        leadingText.setText(content.substring(0, index));
        if (imgResId != -1)
            setImageResource(imgResId);
        trailingText.setText(content.substring(index));
    }
}
