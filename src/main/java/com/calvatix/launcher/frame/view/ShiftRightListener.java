/*
 * Second stage of removing a child from a row wider than the screen, run when the child's fade-out
 * ends. It turns off the focus frame and hides the child while keeping its slot. Every child to
 * its right slides left, using one shared animation that holds its end state. FinishRightListener
 * then detaches the child and clears the slides.
 */
package com.calvatix.launcher.frame.view;

import android.view.View;
import android.view.animation.Animation;

public class ShiftRightListener implements Animation.AnimationListener {
    public final AnimationLinearLayout layout;
    public final View view;
    public final boolean hasRight;
    public final int index;

	public ShiftRightListener(AnimationLinearLayout layout, View view, boolean hasRight, int index) {
		this.layout = layout;
		this.view = view;
		this.hasRight = hasRight;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.drawEnabled = false;
		view.setVisibility(View.INVISIBLE);
		FinishRightListener finishListener = new FinishRightListener(this);
		boolean set = false;
		if (hasRight) {
			// A delta equal to the width gives a toX of -1, a move of one full width of each
			// sliding view.
			Animation slide = AnimationLinearLayout.createSlideOutAnimation(layout, view.getWidth(), view.getWidth());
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
