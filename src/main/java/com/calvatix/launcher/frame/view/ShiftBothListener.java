/*
 * Second stage of removing a child from a centred row, run when the child's fade-out ends. It
 * turns off the focus frame and hides the child while keeping its slot. Left neighbours slide
 * right and right neighbours slide left by half of each one's own width, closing the gap from both
 * sides. Each side shares one animation that holds its end state. FinishBothListener is attached
 * only to the first side animated, so the child is detached once.
 */
package com.calvatix.launcher.frame.view;

import android.view.View;
import android.view.animation.Animation;

public class ShiftBothListener implements Animation.AnimationListener {
    public final AnimationLinearLayout layout;
    public final View view;
    public final boolean hasLeft;
    public final int index;
    public final boolean hasRight;

	public ShiftBothListener(AnimationLinearLayout layout, View view, boolean hasLeft, int index, boolean hasRight) {
		this.layout = layout;
		this.view = view;
		this.hasLeft = hasLeft;
		this.index = index;
		this.hasRight = hasRight;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The frame stays off until the finish listener re-enables it.
		layout.drawEnabled = false;
		view.setVisibility(View.INVISIBLE);
		FinishBothListener finishListener = new FinishBothListener(this);
		boolean set = false;
		if (hasLeft) {
			// A delta of -width/2 over width gives a toX of +0.5, a rightward move of half a
			// width; the right side's +width/2 gives -0.5.
			Animation slide = AnimationLinearLayout.createSlideOutAnimation(layout, -view.getWidth() / 2, view.getWidth());
			slide.setFillAfter(true);
			for (int i = 0; i < index; i++) {
				// The left side gets the finish listener when it has neighbours; otherwise the
				// right side does.
				if (!set) {
					slide.setAnimationListener(finishListener);
					set = true;
				}
				View v = layout.getChildAt(i);
				v.startAnimation(slide);
			}
		}
		if (hasRight) {
			Animation slide = AnimationLinearLayout.createSlideOutAnimation(layout, view.getWidth() / 2, view.getWidth());
			slide.setFillAfter(true);
			for (int i = index + 1; i < layout.getChildCount(); i++) {
				if (!set) {
					slide.setAnimationListener(finishListener);
					set = true;
				}
				layout.getChildAt(i).startAnimation(slide);
			}
		}
	}
}
