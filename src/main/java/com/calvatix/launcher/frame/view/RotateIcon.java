/*
 * An image view that carries a rotation animation for a container to start; only the
 * single-argument constructor sets the image and loads rotateAnimation, while the attribute
 * constructor leaves it null.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calvatix.launcher.R;

public class RotateIcon extends ImageView {

    public Animation rotateAnimation = null;

    public RotateIcon(Context context) {
        super(context);
        setImageResource(R.drawable.rotate_icon);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
    }

    public RotateIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
