/*
 * Shows a recommendation tile: a full-size image with a bottom strip inflated from the radio
 * playing layout, scaled up and down with focus. onFocusChanged runs focusInAnimation or
 * focusOutAnimation on imageView, and setContentImg with anim true replays the focus-in scale
 * after loading a bitmap. onWidgetLayout sizes contentDrawable to the widget; recommendType is
 * only stored.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;

/**
 * @ClassName: MainRecommendWidget
 * 
 * 主页-推荐控件
 *
 */
public class MainRecommendWidget extends FrameLayout implements LayoutAwareWidget {

	/**
	 * Set through setRecommendType; nothing in this class reads it.
	 */
	public int recommendType = 0;

	/**
	 * Kept so onWidgetLayout can resize its bounds to the widget.
	 */
	public Drawable contentDrawable = null;
	public ImageView imageView;
	public Animation focusInAnimation;
	public Animation focusOutAnimation;
	
	public int backgroundResId = -1;

	public MainRecommendWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MainRecommendWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainRecommendWidget(Context context) {
		super(context);
		initViews(context);
	}
	
	public final void initViews(Context con){
		//创建动画
		focusInAnimation = new ScaleAnimation(1f, 1.08f, 1f, 1.08f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter holds the 1.08 scale after the 150 ms run, which starts 100 ms late, until
		// focusOutAnimation replaces it.
		focusInAnimation.setFillAfter(true);
		focusInAnimation.setDuration(150);
		CommonUtils.setLinearInterpolator(focusInAnimation);
		focusInAnimation.setStartOffset(100);
		
		
		focusOutAnimation = new ScaleAnimation(1.08f, 1f, 1.08f, 1f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		focusOutAnimation.setFillAfter(true);
		focusOutAnimation.setDuration(150);
		CommonUtils.setLinearInterpolator(focusOutAnimation);
		focusOutAnimation.setStartOffset(100);
		
		// Added before the strip, so the strip draws over the image's lower part.
		imageView = new ImageView(getContext());
		imageView.setScaleType(ScaleType.FIT_XY);
		addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//设置上次设置的背景
		View textFrame = LayoutInflater.from(con).inflate(R.layout.radio_playing_layout, null);
		
		if(backgroundResId != -1)
			textFrame.setBackgroundResource(backgroundResId);
		
		ScreenScaler.instance.scaleView(textFrame, false);
		// Strip of 460 by 150 scaled units, centred and 500 down.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(460),
				ScreenScaler.instance.scaleInt(150), Gravity.CENTER_HORIZONTAL);
		flp.topMargin = ScreenScaler.instance.scaleInt(500);
		addView(textFrame, flp);
	}

	@Override
	public void onWidgetLayout(boolean sizeChanged, int w, int h, int l, int t) {
		// Bounds follow getWidth and getHeight, so a 460 by 650 widget gives bounds (0, 0, 460,
		// 650).
		if (contentDrawable != null) {
			contentDrawable.setBounds(0, 0, getWidth(), getHeight());
		}
	}

	public void setContentDrawable(Drawable drawable) {
		this.contentDrawable = drawable;
		imageView.setImageDrawable(drawable);
	}
	
	public void setContentImg(Bitmap bitmap){
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * With anim true a new bitmap scales up as on gaining focus, holding 1.08 afterwards.
	 */
	public void setContentImg(Bitmap bitmap, boolean anim){
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			if(anim)
				imageView.startAnimation(focusInAnimation);
		}
	}

	@Override
	public Drawable getSpecialBackgroundDrawable() {
		return getResources().getDrawable(R.drawable.bg);
	}

	public void setRecommendType(int type) {
		this.recommendType = type;
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		// Each focus change restarts the matching scale on the image only, not on the strip.
		if (gainFocus) {
			imageView.startAnimation(focusInAnimation);
		} else {
			imageView.startAnimation(focusOutAnimation);
		}
	}
}
