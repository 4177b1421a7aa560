/*
 * Animates an app icon item when its selected state changes. Child 0, when it is an ImageView,
 * scales between 1.0 and 1.3 and changes alpha. Child 1, when it is a TextView, changes colour and
 * slides down or back. Child 2, when it is an ImageView, is a badge that can be hidden or queried.
 * The animating flag is set whenever an icon animation starts and is cleared by animListener at
 * the end, or by clearSelectionAnimation, so isAnimating reports whether an icon scale is in
 * progress.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 应用图标项：子视图依次为图标、标题和数字指示器。
 */

public class AppIconLinearLayout extends RelativeLayout {
	
	// 是否在执行动画
	private boolean animating = false;
	
	/**
	 * Shared by both icon animations; only the end callback acts, clearing animating.
	 */
	private final Animation.AnimationListener animListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			animating = false;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};
	
	public AppIconLinearLayout(Context context) {
		super(context);
	}
	
	public AppIconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void dispatchSetSelected(boolean selected) {
		// 缩放图标并调整透明度
		View childView = this.getChildAt(0);
		ImageView icon ;
		if (childView != null && childView instanceof ImageView) {
			icon = (ImageView) childView;
			if (selected) {
				icon.setAlpha(1.0f);
				// Scales around the icon's centre (pivot 0.5, 0.5 of its own size), and fillAfter
				// keeps the 1.3 size after the 300 ms run.
				Animation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setFillAfter(true);
				anim.setDuration(300);
				anim.setAnimationListener(animListener);
				animating = true;
				icon.startAnimation(anim);
			} else {
				icon.setAlpha(0.7f);
				// Here the pivot is given in pixels from the icon's current width and height,
				// which is the same centre as in the selected case. The shrink takes 200 ms and
				// keeps the 1.0 end state.
				Animation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 
						icon.getWidth()/2, icon.getHeight()/2);
				anim.setFillAfter(true);
				anim.setDuration(200);
				anim.setAnimationListener(animListener);
				animating = true;
				icon.startAnimation(anim);
			}
		}
		// 渐变/还原字体颜色
		childView = this.getChildAt(1);
		TextView text ;
		if (childView != null && childView instanceof TextView) {
			text = (TextView) childView;
			// The title is made visible on every change, selected or not.
			text.setVisibility(View.VISIBLE);
			if (selected) {
				// 0xffffffff is opaque white; 0x99ffffff is white with alpha 0x99 (153 of 255),
				// about 60 %.
				text.setTextColor(0xffffffff);
			} else {
				text.setTextColor(0x99ffffff);
			}
			if (selected) {
				// The title moves down by 20 % of its own height and stays there. The unselect
				// animation starts from that 20 % and returns to 0.
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f);
				anim.setFillAfter(true);
				anim.setDuration(300);
				text.startAnimation(anim);
			} else {
				Animation anim = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setFillAfter(true);
				anim.setDuration(200);
				text.startAnimation(anim);
			}
		}
		this.invalidate();
	}
	
	/**
	 * 清除可能存在的动画
	 * 如果还处于焦点状态，利用dispatchSetSelected重新定义动画
	 */
	public final void clearSelectionAnimation() {
		// Clearing drops any fill-after scale, so the icon returns to its normal size; animating
		// is reset here as well as in animListener.
		View childView = this.getChildAt(0);
		ImageView icon ;
		if (childView != null && childView instanceof ImageView) {
			icon = (ImageView) childView;
			icon.clearAnimation();
			// 还原图标的默认设置
			icon.setAlpha(1.0f);
			animating = false;
		}
		// A still-selected item replays the selected animations from the start. Otherwise only the
		// title's leftover slide is cleared, and its 0x99ffffff colour is kept.
		if (this.isSelected()) {
			dispatchSetSelected(true);
		} else {
			// 清除运动状态的效果
			childView = this.getChildAt(1);
			if (childView != null) {
				childView.clearAnimation();
			}
		}
	}
	
	/** 是否在执行动画 */
	public final boolean isAnimating() {
		return this.animating;
	}
	
	/** 隐藏数字指示器 */
	public final void hideBadge() {
		// The badge is child 2; nothing happens when that child is missing or is not an ImageView.
		View view = this.getChildAt(2);
		if (view != null && view instanceof ImageView) {
			ImageView numBackground = (ImageView) view;
			numBackground.setVisibility(View.GONE);
		}
	}
	
	/** 数字指示器是否显示 */
	public final boolean isBadgeVisible() {
		View view = this.getChildAt(2);
		if (view != null && view instanceof ImageView) {
			ImageView numBackground = (ImageView) view;
			if (numBackground.getVisibility() == View.VISIBLE)
				return true;
		}
		// Also false when child 2 is missing or is not an ImageView.
		return false;
	}
	
}
