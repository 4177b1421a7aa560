/*
 * Animates a tile whose first child, when it is an ImageView, is the icon, and whose second, when
 * it is a TextView, is the label. Selecting the tile makes the icon fully opaque and grows it to
 * 1.3x around its centre. The label turns white and slides down 20% of its height, both over 300
 * ms. Deselecting reverses this over 200 ms, leaving the icon at 70% alpha and the label in
 * 0x99ffffff. Every animation keeps its end state, so the tile holds its look between changes.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppIconLinearLayout extends RelativeLayout {
    public AppIconLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public AppIconLinearLayout(Context context) {
		super(context);
	}

    /**
     * setFillAfter keeps the icon at 1.3x after the animation ends, until the shrink animation
     * replaces it.
     */
    public Animation createFocusScaleAnimation() {
		Animation focusScaleAnimation;
		focusScaleAnimation = new ScaleAnimation(
            1.0f, 1.3f,
            1.0f, 1.3f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        );
        focusScaleAnimation.setFillAfter(true);
        focusScaleAnimation.setDuration(300);
		return focusScaleAnimation;
	}

	@Override
    public void dispatchSetSelected(boolean selected) {
    	// icon
        final View child = this.getChildAt(0);
		if (child != null && child instanceof ImageView) {
			ImageView view = (ImageView) child;
    		if (selected) {
    			view.setAlpha(1f);
                view.startAnimation(createFocusScaleAnimation());
    		} else {
    			view.setAlpha(0.7f);
    			// The shrink pivots on the icon's centre in absolute pixels from its current size,
    			// the same point as the grow animation's relative 0.5 pivot.
    			Animation defaultScaleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 
    				Animation.ABSOLUTE, view.getWidth() / 2, 
    				Animation.ABSOLUTE, view.getHeight() / 2
    			);
    			defaultScaleAnimation.setFillAfter(true);
    	        defaultScaleAnimation.setDuration(200);
    	        view.startAnimation(defaultScaleAnimation);
        	}
		}

        //init label
        final View childLabel = this.getChildAt(1);
        // The label is made visible whether selected or not.
        if (childLabel != null && childLabel instanceof TextView) {
        	TextView mlabel = (TextView) (childLabel);
        	mlabel.setVisibility(View.VISIBLE);
        	if (selected) {
        		mlabel.setTextColor(Color.WHITE);
        	} else {
        		mlabel.setTextColor(0x99ffffff);
        	}
        	Animation titleAnimation = null;
			// Each slide keeps its end position, so the label stays 20% of its height lower while
			// selected.
			if (selected) {
                titleAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f
                );
                titleAnimation.setFillAfter(true);
                titleAnimation.setDuration(300);
                mlabel.startAnimation(titleAnimation);
            } else {
                titleAnimation = new TranslateAnimation(
                	Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                	Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f
                );
                titleAnimation.setFillAfter(true);
                titleAnimation.setDuration(200);
                mlabel.startAnimation(titleAnimation);
            }
        }

		this.invalidate();
    }
}
