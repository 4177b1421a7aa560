/*
 * Builds a recommended-app tile: a default cover, a full-size content image drawn above it, and an
 * inflated text strip whose play_text view shows an update count. initViews lays these out with
 * ScreenScaler and creates the enterAnimation and exitAnimation scales, which are public for
 * callers to start. setContentImg swaps in a loaded bitmap and blanks the cover so only the
 * content image shows.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;

/**
 * @ClassName: MainRecommendAppWidget
 * 
 * 主页-推荐应用
 *
 */
public class MainRecommendAppWidget extends FrameLayout implements LayoutAwareWidget{
	
	public ImageView coverView;
	public ImageView contentView;
	
	public TextView countView;
	
	public Animation enterAnimation;
	public Animation exitAnimation;
	
	public int backgroundResId = -1;

	public MainRecommendAppWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public MainRecommendAppWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MainRecommendAppWidget(Context context) {
		super(context);
		initViews(context);
	}
	
	public final void initViews(Context con){
		//添加封面
		coverView = new ImageView(con);
		coverView.setScaleType(ScaleType.FIT_XY);
		coverView.setImageResource(R.drawable.main_recommend_default);
		// The cover is 320 by 320 scaled units, centred and 132 down, until setContentImg clears
		// it.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(320),
				ScreenScaler.instance.scaleInt(320));
		flp.gravity = Gravity.CENTER_HORIZONTAL;
		flp.topMargin = ScreenScaler.instance.scaleInt(132);
		addView(coverView, flp);
		
		// Added after the cover, so a loaded bitmap draws over the cover area.
		contentView = new ImageView(getContext());
		contentView.setScaleType(ScaleType.FIT_XY);
		addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//创建动画
		enterAnimation = new ScaleAnimation(1f, 1.08f, 1f, 1.08f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		enterAnimation.setFillAfter(true);
		enterAnimation.setDuration(150);
		CommonUtils.setLinearInterpolator(enterAnimation);
		enterAnimation.setStartOffset(100);
		
		
		// Same timing, shrinking from 1.08 back to 1.
		exitAnimation = new ScaleAnimation(1.08f, 1f, 1.08f, 1f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		exitAnimation.setFillAfter(true);
		exitAnimation.setDuration(150);
		CommonUtils.setLinearInterpolator(exitAnimation);
		exitAnimation.setStartOffset(100);
		
		//添加文本层
		View textFrame = LayoutInflater.from(con).inflate(R.layout.main_bigrecommend_type_update_layout, null);

		if(backgroundResId != -1)
			textFrame.setBackgroundResource(backgroundResId);
		
		ScreenScaler.instance.scaleView(textFrame, false);
		// The strip is 460 by 150 scaled units, 500 down, matching the radio widget's bottom
		// strip.
		flp = new FrameLayout.LayoutParams(ScreenScaler.instance.scaleWidth(460),
				ScreenScaler.instance.scaleInt(150));
		flp.gravity = Gravity.CENTER_HORIZONTAL;
		flp.topMargin = ScreenScaler.instance.scaleInt(500);
		addView(textFrame, flp);
		
		countView = (TextView)textFrame.findViewById(R.id.play_text);
	}
	/**
	 * Zero or a negative count shows the update tip at 45 scaled px; a positive count shows the
	 * number at 90, so 3 displays as a large "3".
	 */
	public void setUpdateCount(int count){
		if(count<=0){
			countView.setText(getContext().getString(R.string.main_recommend_update_tip));
			countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenScaler.instance.scaleFloatByWidth(45));
		}else{
			countView.setText(String.valueOf(count));
			countView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenScaler.instance.scaleFloatByWidth(90));
		}
	}
	@Override
	public void onWidgetLayout(boolean sizeChanged, int w, int h, int l, int t) {
		
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		
	}
	
	/**
	 * A null bitmap is ignored and the cover stays; otherwise the cover is blanked.
	 */
	public void setContentImg(Bitmap bitmap){
		if(bitmap != null){
			contentView.setImageBitmap(bitmap);
			coverView.setImageDrawable(null);
		}
	}
	
	/**
	 * Same as the single-argument form; anim has no effect.
	 */
	public void setContentImg(Bitmap bitmap, boolean anim){
		if(bitmap != null){
			contentView.setImageBitmap(bitmap);
			coverView.setImageDrawable(null);
		}
	}
	
	@Override
	public Drawable getSpecialBackgroundDrawable() {
		return getResources().getDrawable(R.drawable.bg);
	}
}
