/*
 * A horizontal row of preference children that animates additions and removals and draws a
 * nine-patch highlight around the selected child. selectedIndex names the highlighted child.
 * getSelectedChild resets it to 0 when it runs past the child count, and dispatchDraw asks a
 * RemoteAndStoragePreference child for the rectangle to outline. Adding takes one of three paths:
 * a fade-in for the first child, a slide when the row still fits the screen width, or left gravity
 * plus a slide or fade when it would overflow. Removal fades the child and hands the rest to
 * listener objects built with this layout. The static removeViewInternal runs the plain
 * LinearLayout removal and bypasses the animated override.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.RemoteAndStoragePreference;

import unnamed.CenteredRemoveListener;
import unnamed.CenteredSlideInListener;
import unnamed.ChildTouchListener;
import unnamed.FirstChildFadeInListener;
import unnamed.LastChildFadeOutListener;
import unnamed.LayoutClickListener;
import unnamed.OverflowRemoveListener;
import unnamed.OverflowSlideInListener;
import unnamed.ScreenScale;

public class AnimationLinearLayout extends LinearLayout {
	
	private Rect highlightBounds; // 控制选择矩形
	private NinePatchDrawable highlightDrawable; // 绘制选择矩形
	private boolean highlightEnabled = true;
	private int visualOffset = 0; // 页面偏移量
	/**
	 * Public and changed by the add path. It can exceed the child count, in which case
	 * getSelectedChild resets it to 0.
	 */
	public int selectedIndex = 0; // 选择矩形控制的项目索引
	/**
	 * Incremented once per addViewAnimated call, so ids run 0, 1, 2, and so on in add order and
	 * are not reused.
	 */
	private int nextId = 0; // 下一个项目的id
	
	public AnimationLinearLayout(Context context) {
		super(context);
		highlightDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.preference_highlight);
		this.setOnClickListener(clickListener);
	}

	public static void setHighlightEnabled(AnimationLinearLayout animationLayout, boolean enabled) {
		animationLayout.highlightEnabled = enabled;
	}
	
	public static void setVisualOffset(AnimationLinearLayout animationLayout, int offset) {
		animationLayout.visualOffset = offset;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 仅在启用高亮时绘制选中框
		if (highlightEnabled) {
			View selection = getSelectedChild();
			// Only RemoteAndStoragePreference children supply a highlight rectangle; any other
			// child, or an empty row, draws no highlight.
			if (selection != null && selection instanceof RemoteAndStoragePreference) {
				RemoteAndStoragePreference preference = (RemoteAndStoragePreference) selection;
				highlightBounds = preference.getHighlightBounds();
			} else {
				highlightBounds = null;
			}
			if (highlightBounds != null) {
				this.highlightDrawable.setBounds(this.highlightBounds);
				this.highlightDrawable.draw(canvas);
			}
		}
	}

	public final void refreshHighlight() {
		View selection = getSelectedChild();
		// Redraws only when there is a child to highlight. As a side effect, getSelectedChild may
		// reset selectedIndex to 0.
		if (selection != null) {
			this.invalidate();
		}
	}
	
	public final int getVisualOffset() {
		return this.visualOffset;
	}
	
	public final View getSelectedChild() {
		View child = null;
		// Example: with 3 children and selectedIndex 5, the index is reset to 0 and the first
		// child is returned. With no children the result is null and the index is kept.
		if (selectedIndex < getChildCount()) {
			child = getChildAt(selectedIndex);
		} else if (getChildCount() > 0) {
			selectedIndex = 0;
			child = getChildAt(0);
		}
		return child;
	}
	
	public final void addViewAnimated(View view, LayoutParams lp) {
		// Index -1 appends the child at the end of the row.
		view.setId(nextId++);
		view.setOnTouchListener(touchListener);
		this.insertViewAnimated(view, -1, lp);
	}

	public final void insertViewAnimated(View view, int index, LayoutParams lp) {
		// The first child only fades in over 300 ms, since no other child has to move.
		if (getChildCount() == 0) {
			super.addView(view, index, lp);
			Animation anim = createFadeInAnimation();
			anim.setAnimationListener(new FirstChildFadeInListener(this));
			view.startAnimation(anim);
		} else {
			// right estimates the row width after the add: the current width plus the new child's
			// width and horizontal margins. Example: width 800 and a 200-wide child with margins
			// of 10 and 10 give 1020.
			int left = this.getWidth();
			int right = left + lp.width + lp.leftMargin + lp.rightMargin;
			// A row that would overflow is pinned to the left of its parent; the cast requires the
			// parent's layout params to be FrameLayout.LayoutParams.
			if (right > ScreenScale.getInstance().screenWidth) {
				((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.LEFT;
				int[] location = new int[2];
				// The old first child's screen position is read before the insert, so it reflects
				// the row as it was.
				getChildAt(0).getLocationOnScreen(location);
				super.addView(view, index, lp);
				// A front insert slides the whole layout by the added width; adding anywhere else
				// only fades the new child in.
				if (index == 0) {
					view.setVisibility(View.INVISIBLE);
					Animation anim = createSlideInAnimation(right - left, right, -1);
					anim.setAnimationListener(new OverflowSlideInListener(this, view));
					this.startAnimation(anim);
					// If the old first child was on screen (x ≥ 0), the highlight moves to the new
					// front child. Otherwise the index is bumped so it keeps pointing at the same
					// child, which has shifted right by one.
					if (location[0] >= 0) {
						selectedIndex = 0;
					} else {
						selectedIndex++;
					}
				} else {
					Animation anim = createFadeInAnimation();
					view.startAnimation(anim);
				}
			} else {
				super.addView(view, index, lp);
				view.setVisibility(View.INVISIBLE);
				// A row that fits is centred, so the layout starts offset by half the added width
				// and slides back to place. The offset is to the right for an append (index -1)
				// and to the left otherwise. Example: 1020 − 800 = 220, half is 110, so fromX is
				// 110/1020 of the layout's own width.
				Animation anim = createSlideInAnimation((right - left)/2, right, index == -1 ? 1 : -1);
				anim.setAnimationListener(new CenteredSlideInListener(this, view));
				this.startAnimation(anim);
				// Only a front insert moves the highlight, to the new child at 0; other inserts
				// leave selectedIndex unchanged.
				if (index == 0) {
					selectedIndex = 0;
				}
			}
		}
	}
	
	@Override
	public void removeView(View view) {
		int index = indexOfChild(view);
		// When only one child is left, that child just fades out.
		if (this.getChildCount() == 1) {
			Animation anim = createFadeOutAnimation();
			anim.setAnimationListener(new LastChildFadeOutListener(this, view));
			view.startAnimation(anim);
		} else if (this.getWidth() < ScreenScale.getInstance().screenWidth) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
			// Gravity has just been set back to centre for a row narrower than the screen. These
			// flags record whether the removed child has neighbours on each side; for example,
			// index 0 of 3 gives false and true.
			boolean hasSlideLeft = index - 1 >= 0;
			boolean hasSlideRight = index + 1 < getChildCount();
			Animation anim = createFadeOutAnimation();
			anim.setAnimationListener(new CenteredRemoveListener(this, view, hasSlideLeft, index, hasSlideRight));
			view.startAnimation(anim);
		} else {
			// For a row at least as wide as the screen, the flag is true when some child follows
			// the removed one.
			boolean hasFade = index + 1 >= getChildCount() ? false : true;
			Animation anim = createFadeOutAnimation();
			anim.setAnimationListener(new OverflowRemoveListener(this, view, hasFade, index));
			view.startAnimation(anim);
		}
	}
	
	public static void removeViewInternal(AnimationLinearLayout animationLayout, View view) {
		animationLayout.superRemoveView(view);
	}
	
	/** Touch listener set on each added child. */
	private OnTouchListener touchListener = new ChildTouchListener(this);

	private OnClickListener clickListener = new LayoutClickListener(this);
	
	public static Animation getFadeInAnimation() {
		return createFadeInAnimation();
	}
	
	private static Animation createFadeInAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		return anim;
	}
	
	private static Animation createFadeOutAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(300);
		return anim;
	}
	
	/**
	 * fromX is a fraction of the view's own width, direction × width / parentWidth, and the view
	 * slides to 0 over 300 ms without keeping the end state.
	 */
	private static Animation createSlideInAnimation(int width, int parentWidth, int direction) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, direction * ((float) width / parentWidth),
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setFillAfter(false);
		anim.setDuration(300);
		return anim;
	}
	
	/**
	 * Mirror of the slide-in: it moves from 0 to −width / parentWidth of the view's own width,
	 * that is, to the left.
	 */
	public static Animation createSlideOutAnimation(int width, int parentWidth) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1 * ((float) width / parentWidth),
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setFillAfter(false);
		anim.setDuration(300);
		return anim;
	}
	
	/**
	 * Target of removeViewInternal: it calls the LinearLayout removal directly, without the
	 * animated override.
	 */
	private void superRemoveView(View view) {
		super.removeView(view);
	}
	
}
