/*
 * An image that, as a StatusSelectable, grows to 1.3 times its size over 300 ms at full opacity
 * when selected, and shrinks back over 200 ms at 0.8 alpha when deselected.
 */
package com.calvatix.launcher.view.scalemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import unnamed.StatusSelectable;

public class ScaleImageView extends ImageView implements StatusSelectable {
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStatusSelected(boolean selected, boolean animate) {
        if (selected) {
            setAlpha(1.0f);
            Animation a = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // fillAfter keeps the scaled size after the animation ends.
            a.setFillAfter(true);
            a.setDuration(300L);
            startAnimation(a);
        } else {
            setAlpha(0.8f);
            Animation a = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, getWidth() / 2, getHeight() / 2);
            a.setFillAfter(true);
            a.setDuration(200L);
            startAnimation(a);
        }
    }
}
