/*
 * Builds a focusable settings tile from a full-size background image, a 240-pixel icon and a
 * one-line title, with icon and text read from XML attributes. On gaining focus the background
 * shows the highlight drawable at once; on losing focus it fades out, and fadeListener clears it
 * at the end. Each focus change also reports the tile's bounds to the nearest ThemeCallback
 * ancestor. The bounds are measured in that ancestor's coordinates and grown by a scaled 50-pixel
 * margin.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.ScreenScaler;
import unnamed.FocusChangeListener;
import unnamed.ThemeCallback;

public class SettingsItem extends RelativeLayout implements FocusChangeListener{
	public Animation focusInAnimation, focusOutAnimation;
	public Animation fadeInAnimation = null;
	
	public Drawable contentDrawable = null;
	public CharSequence titleText = null;
	
	/**
	 * Shown on backgroundView while focused; removed by fadeListener after the focus-out fade.
	 */
	public Drawable highlightDrawable = null;
	
	public ImageView backgroundView, iconView;
	public TextView titleView;
	
	/**
	 * Mirrors the last focus change and is passed on to the ThemeCallback.
	 */
	public boolean focused = false;
	
	public SettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		long time = System.currentTimeMillis();
		
		focusInAnimation = new AlphaAnimation(0.3f, 1.0f);
		focusInAnimation.setFillAfter(true);
		focusInAnimation.setDuration(150);
		CommonUtils.setLinearInterpolator(focusInAnimation);
		focusInAnimation.setStartOffset(100);
		
		// Fades from 0.3 to 0 over 100 ms after a 100 ms offset and keeps its end state.
		focusOutAnimation = new AlphaAnimation(0.3f, 0.0f);
		focusOutAnimation.setFillAfter(true);
		focusOutAnimation.setDuration(100);
		CommonUtils.setLinearInterpolator(focusOutAnimation);
		focusOutAnimation.setStartOffset(100);
		
		highlightDrawable = getResources().getDrawable(R.drawable.settings_item_background);
		RelativeLayout.LayoutParams params = null;
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
		fadeInAnimation.setDuration(300);
		
		backgroundView = new ImageView(getContext());
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(backgroundView, params);
		
		iconView = new ImageView(getContext());
		// The icon spans 90 to 330 pixels from the top, so the title at 350 sits 20 pixels below
		// it.
		params = new LayoutParams(240, 240);
		params.topMargin = 90;
		params.addRule(CENTER_HORIZONTAL);
		addView(iconView, params);
		
		titleView = new TextView(getContext());
		titleView.setSingleLine();
		titleView.setTextColor(getResources().getColorStateList(R.color.launcher_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50f);
		titleView.setShadowLayer(8, 0, 4, getResources().getColor(R.color.f_black));
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = 350;
		params.addRule(CENTER_HORIZONTAL);
		addView(titleView, params);
		
		// Icon and title come from the calvatix_launcher styleable. The array is recycled once both
		// are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
		contentDrawable = a.getDrawable(R.styleable.calvatix_launcher_icon);
		titleText = a.getText(R.styleable.calvatix_launcher_text);
		titleView.setText(titleText);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iconView.setImageDrawable(contentDrawable);
		a.recycle();
		Log.d("settingitem", " construct time " + (System.currentTimeMillis() - time));
	}
	
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		focused = gainFocus;
		if (gainFocus) {
			backgroundView.clearAnimation();
			backgroundView.setImageDrawable(highlightDrawable);
		} else {
			// The highlight drawable is dropped only when the fade ends; a focus gain before then
			// clears the animation and shows the highlight again.
			focusOutAnimation.setAnimationListener(fadeListener);
			backgroundView.startAnimation(focusOutAnimation);
			focusOutAnimation.setFillAfter(true);
		}
		
		// Adds each ancestor's offset up to, but not including, the first ThemeCallback, giving
		// the tile's position in that ancestor's coordinates. Without such an ancestor, the loop
		// stops at the first parent that is not a View and no callback is made.
		ViewParent parent = getParent();
		int left = getLeft();
		int top = getTop();
		while(parent instanceof View) {
			if (parent instanceof ThemeCallback) {
				break;
			}
			View v = (View) parent;
			left += v.getLeft();
			top += v.getTop();
			parent = parent.getParent();
		}
		
		Rect frameRect = new Rect(left, top, left+getWidth(), top+getHeight());
		// Example: if every scale call returns 50, a 300x400 tile at (100, 200) reports the
		// rectangle (50, 150) to (450, 650).
		frameRect.left -= ScreenScaler.instance.scaleWidth(50);
		frameRect.top -= ScreenScaler.instance.scaleByAxis(50, true);
		frameRect.right += ScreenScaler.instance.scaleWidth(50);
		frameRect.bottom += ScreenScaler.instance.scaleByAxis(50, true);
		if (parent!=null && parent instanceof ThemeCallback) {
			((ThemeCallback)parent).onResult(focused, frameRect, getResources().getDrawable(R.drawable.s_launcher_item));
		}
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both drawables are sized to the whole tile before the children are laid out.
		highlightDrawable.setBounds(0, 0, getWidth(), getHeight());
		if (contentDrawable!=null) {
			contentDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Replaces only the icon; the title text is kept, and both children lose their selected state.
	 */
	public void setContent(Drawable previewImg) {
		iconView.setSelected(false);
		titleView.setSelected(false);
		iconView.setImageDrawable(previewImg);
	}
	
	/**
	 * Field initializers run before the rest of the constructor body, so this listener already
	 * exists when onFocusChanged first attaches it.
	 */
	public Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			backgroundView.setImageDrawable(null);
		}
	};
}
