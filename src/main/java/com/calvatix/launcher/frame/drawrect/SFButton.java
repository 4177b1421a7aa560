/*
 * A focusable RelativeLayout button that shows focus and enabled state through its own alpha.
 * Focused it fades to 1, enabled but unfocused to 0.2, while its second layer shows to 0.6, and
 * disabled it is set to 0.1 or 0.05. On each focus change it hands a rectangle around its icon to
 * the BoundsHolder that Analytics.findBoundsHolder returns, so that holder can place the
 * highlight. bindViews has to run once the child views exist; until then setIcon and setLabel do
 * nothing and the second-layer methods return early. Only one animator is kept, and each new fade
 * cancels or ends the one still running.
 */
package com.calvatix.launcher.frame.drawrect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.Analytics;
import unnamed.BoundsHolder;
import unnamed.FocusTarget;
import unnamed.ScreenScaler;

public class SFButton extends RelativeLayout implements FocusTarget {
	
	public TextView label;
	public ImageView icon;
	public View      secondLayer;
	public ObjectAnimator animator;
	
	public SFButton(Context context) {
		super(context);
	}
	
	public SFButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SFButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Drawable getFocusDrawable() {
		return Analytics.loadFocusDrawable(getResources());
	}

	public final ObjectAnimator createAlphaAnimator(float from,
			float to,
			boolean scaleTo1return) {
		// scaleTo1return selects the fade used on gaining focus: 150 ms after a 50 ms delay,
		// instead of 200 ms at once.
		final int DURATION = scaleTo1return ? 150 : 200;
		ObjectAnimator alphaAnimator;
		alphaAnimator = ObjectAnimator.ofFloat(this, "Alpha", from, to);
		// setFrameDelay is static, so it sets the frame timing for every animator in the process,
		// not only this one.
		ObjectAnimator.setFrameDelay(20);
		alphaAnimator.setDuration(DURATION);
		alphaAnimator.setInterpolator(new LinearInterpolator());
		if(scaleTo1return) {
			alphaAnimator.setStartDelay(50);
		}
		return alphaAnimator;
	}

	public Rect getFocusBounds() {
		// When icon bounds exist, they are grown by 40 scaled units on each side and 20 above and
		// below; e.g. an icon at (100,100,200,200), if both scale to themselves, gives
		// (60,80,240,220).
		Rect r = Analytics.getViewBounds(icon);
		int IW = ScreenScaler.instance.scaleWidth(40);
		int IH = ScreenScaler.instance.scaleInt(20);
		if(r == null) {
			// Fallback rectangle is the button's own frame in its parent's coordinates.
			return new Rect(getLeft(), getTop(), getRight(), getBottom());
		} else {
			r.left   -= IW;
			r.top    -= IH;
			r.right  += IW;
			r.bottom += IH;
		}
		return r;
	}
	
	public void hideSecondLayer() {
		if(secondLayer != null) {			
			if(secondLayer.getVisibility() == VISIBLE) {					
				// Cancel leaves alpha where it is, so the new fade starts from the current value
				// without a jump.
				if(animator != null && animator.isRunning()) {
					animator.cancel();
				}
				// When enabled, fades to 1 if focused and to 0.2 otherwise.
				if(isEnabled()) {
					animator = createAlphaAnimator(getAlpha(), hasFocus() ? 1 : 0.2f, false);
					animator.start();
				}
				// The layer is hidden even when disabled; only the fade depends on isEnabled.
				secondLayer.setVisibility(GONE);
			}
		}
	}
	
	public void bindViews() {
		View valLabel = findViewById(R.id.label);
		if (valLabel != null && valLabel instanceof TextView) {
			label = (TextView)valLabel;
		}
		
		valLabel = findViewById(R.id.image);
		if(valLabel != null) {
			if(valLabel instanceof ImageView) {
				icon = (ImageView)valLabel;
			}
		}
		
		valLabel = findViewById(R.id.ss_selector);
		if(valLabel != null) {			
			secondLayer = valLabel;
		}
	}
	
	public void setHasSecondLayer(boolean hasSecondLayer) {
	}
	
	public void showSecondLayer() {
		if(secondLayer != null) {
			if(secondLayer.getVisibility() == GONE) {	
				if(animator != null && animator.isRunning()) {
					animator.cancel();
				}
				if(isEnabled()) {
					animator = createAlphaAnimator(getAlpha(), 0.6f, false);
					animator.start();
				}
				secondLayer.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		Rect br = getFocusBounds();
		final int paddingLeft = 0, paddingTop = 0;
		br.offset(paddingLeft, paddingTop);
		
		BoundsHolder frame = Analytics.findBoundsHolder(this);
		if(frame != null) {
			// The bounds go to the holder before alpha changes, so the highlight moves whether or
			// not the button is enabled.
			frame.updateBounds(gainFocus, this, br);
		}
		
		if(isEnabled()) {
			if(gainFocus) {
				if(animator != null && animator.isRunning()) {
					// end() snaps the old fade to its final alpha, and the new fade then starts
					// from that value via getAlpha.
					animator.end();
				}
				animator = createAlphaAnimator(getAlpha(), 1f, true);
				animator.start();
			} else {
				if(animator != null && animator.isRunning()) {
					animator.end();
				}
				animator = createAlphaAnimator(getAlpha(), 0.2f, false);
				animator.start();
			}
		} else {
			setAlpha(0.1f);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		setFocusable(enabled);
		// The running fade is ended first, so its final value cannot overwrite the alpha set
		// below.
		if(animator != null && animator.isRunning()) {
			animator.end();
		}
		if(enabled) {
			if(hasFocus()) {
				setAlpha(1f);
			} else {
				setAlpha(0.2f);
			}
		} else {
			setAlpha(0.05f);
		}
	}

	public void setIcon(int resId) {
		if(icon != null) {
			icon.setImageResource(resId);
		}
	}
	
	public void setLabel(String text) {
		if(label != null) {
			label.setText(text);
		}
	}
}
