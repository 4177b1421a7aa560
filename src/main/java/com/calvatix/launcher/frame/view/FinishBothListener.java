/*
 * Ends an animated removal begun by ShiftBothListener: when the neighbours' slide finishes it
 * turns the focus frame back on and detaches the removed child through the base removeView.
 */
package com.calvatix.launcher.frame.view;

import android.view.View;
import android.view.animation.Animation;

public class FinishBothListener implements Animation.AnimationListener {
    public final ShiftBothListener shiftListener;

	public FinishBothListener(ShiftBothListener shiftListener) {
		this.shiftListener = shiftListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		shiftListener.layout.drawEnabled = true;
		AnimationLinearLayout.removeChildView(shiftListener.layout, shiftListener.view);
		for (int i = 0; i < shiftListener.layout.getChildCount(); i++) {
			View v = shiftListener.layout.getChildAt(i);
			// The slides hold their end state, so clearing them drops each remaining child back to
			// its laid-out position after the removal relayout.
			v.clearAnimation();
		}
	}
}
