/*
 * Swaps the front and back pages with a pair of CameraTranslateAnimation objects: an outgoing one
 * on the front view and an incoming one handed to the outgoing listener. switchMode picks between
 * two cached pairs whose last constructor argument is 2 in mode 0 and 0 in any other mode. Each
 * animation is built on first use with the view's size at that moment and then reused, so later
 * size changes do not reach it.
 */
package com.calvatix.launcher.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import unnamed.CameraTranslateAnimation;
import unnamed.PageAnimationListener;
import unnamed.PageOutAnimationListener;

/**
 * PageView that switches from the front page to the back page with a horizontal animation.
 */
public class HorizontalPageView extends PageView{
	public int switchMode = 0;
	public CameraTranslateAnimation forwardAnimation;
	public CameraTranslateAnimation backwardAnimation;
	public CameraTranslateAnimation forwardSwitchAnimation;
	public CameraTranslateAnimation backwardSwitchAnimation;
	
	public HorizontalPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalPageView(Context context) {
		super(context);
	}

	/**
	 * The width and height are read only when the animation is first built; called before layout,
	 * both are 0 and stay cached.
	 */
	public CameraTranslateAnimation getForwardAnimation() {
		if (switchMode == 0) {
			if (forwardAnimation == null)
				forwardAnimation = new CameraTranslateAnimation(getWidth(), getHeight(), 1, 0, 2);
			return forwardAnimation;
		} else {
			if (forwardSwitchAnimation == null)
				forwardSwitchAnimation = new CameraTranslateAnimation(getWidth(), getHeight(), 1, 0, 0);
			return forwardSwitchAnimation;
		}
	}
	
	/**
	 * Same as the forward animation but with -1 as the third argument.
	 */
	public CameraTranslateAnimation getBackwardAnimation() {
		if (switchMode == 0) {
			if (backwardAnimation == null)
				backwardAnimation = new CameraTranslateAnimation(getWidth(), getHeight(), -1, 0, 2);
			return backwardAnimation;
		} else {
			if (backwardSwitchAnimation == null)
				backwardSwitchAnimation = new CameraTranslateAnimation(getWidth(), getHeight(), -1, 0, 0);
			return backwardSwitchAnimation;
		}
	}
	
	/**
	 * Needs both pages. Clearing pageReady means the next PageView.flip only sets the flag again,
	 * and the call after that swaps the views.
	 */
	public void startSwitchAnimation() {
		if (backView == null || frontView == null)
			return;
		Animation outAni = getBackwardAnimation();
		CameraTranslateAnimation inAni = getForwardAnimation();
		try {
			inAni.setAnimationListener(new PageAnimationListener(this));
			outAni.setAnimationListener(new PageOutAnimationListener(this, inAni));
			// Listeners are attached before the start so the outgoing animation's callbacks reach
			// them.
			frontView.startAnimation(outAni);
			this.pageReady = false;
			animating = true;
			if (scrollListener != null)
				scrollListener.onAnimationStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A visible front page gets each key press, and its result is returned; the superclass
		// sees keys only when there is no visible front page.
		if (frontView != null && frontView.getVisibility() == View.VISIBLE)
			return frontView.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes effect on the next animation lookup; the cached animations of both modes are kept.
	 */
	public void setCurrentSwitchMode(int mode) {
		switchMode = mode;
	}
}
