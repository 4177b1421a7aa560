/*
 * Draws a list-style grid: horizontal divider strips for every visible row and a highlight
 * drawable behind the focused item. The highlight fades in through an ObjectAnimator that drives
 * the overridden setAlpha. Focus changes from the parent grid come in through onItemSelected and
 * onItemDeselected. These swap the thumbnail background of a CalvatixListItemView, move the
 * highlight to getItemRect, and tell the owning list frame about the new focus so it can show a
 * first-letter hint after rapid moves.
 */
package com.calvatix.launcher.frame.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.editmode.CalvatixListItemView;

import unnamed.AppBean;
import unnamed.AppInfoBean;
import unnamed.ScreenScaler;
import unnamed.CalvatixListFrame;

public class CalvatixListGridView extends CalvatixGridView {

	/**
	 * Marker interface with no methods; onItemSelected casts any non-null listener to
	 * CalvatixListFrame.ItemListener, so that is the only type that can be passed to the setter.
	 */
	public static interface ItemSelectListener {

	}

	public Drawable topDivider = null;

	public Drawable dividerDrawable = null;

	/**
	 * Row pitch used to space the dividers; the constructor replaces 270 with its scaled value.
	 */
	public int rowHeight = 270;

	public Drawable selectedBackground = null;

	public Drawable highlightDrawable = null;

	/**
	 * Rectangle of the focused item; the highlight is drawn only while this is non-null and
	 * highlightVisible is true.
	 */
	public Rect highlightBounds = null;

	public boolean highlightVisible = false;

	public ObjectAnimator alphaAnimator;

	public ItemSelectListener itemSelectListener;

	public CalvatixListGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.topDivider = getResources().getDrawable(R.drawable.list_grid_top_divider);
		this.dividerDrawable = getResources().getDrawable(R.drawable.list_grid_divider);

		this.rowHeight = ScreenScaler.instance.scaleInt(270);

		this.selectedBackground = getResources().getDrawable(R.drawable.item_selected_bg);
		this.highlightDrawable = getResources().getDrawable(R.drawable.item_highlight);

		// The "Alpha" property resolves to setAlpha(float), which is overridden below, so this
		// fades the highlight drawable rather than the whole view: after 50 ms it runs 100 ms from
		// 0.2 to 1.0.
		alphaAnimator = ObjectAnimator.ofFloat(this, "Alpha", new float[] {
				0.2f, 1.0f });
		alphaAnimator.setFrameDelay(20);
		alphaAnimator.setDuration(100);
		alphaAnimator.setInterpolator(new LinearInterpolator());
		alphaAnimator.setStartDelay(50);
	}

	@Override
	public void drawItems(Canvas canvas) {
		// 画高亮条
		if (highlightBounds != null && highlightVisible) {
			highlightDrawable.setBounds(highlightBounds);
			highlightDrawable.draw(canvas);
		}
		// 画分隔线
		int scrollY = getScrollY();
		int maxY = scrollY + this.getHeight();
		int nextY = 0;
		do {
			if (nextY + rowHeight > scrollY) {
				// Only the row starting at y = 0 gets the top divider; every later row uses the
				// normal divider.
				if (nextY == 0) {
					topDivider.setBounds(0, nextY, getWidth(), nextY + rowHeight);
					topDivider.draw(canvas);
				} else {
					dividerDrawable.setBounds(0, nextY, getWidth(),
							nextY + rowHeight);
					dividerDrawable.draw(canvas);
				}
			}
			nextY += rowHeight;
		} while (nextY < maxY);
	}

	@Override
	public void onItemSelected(int currentFocusIndex, View view) {
		if (view != null) {
			if (view instanceof CalvatixListItemView) {
				CalvatixListItemView listItemView = (CalvatixListItemView) view;
				ImageView thumbView = listItemView.thumbView;
				// Clearing the animation stops a pending deselect fade, whose end listener would
				// otherwise remove the selected background again.
				thumbView.clearAnimation();
				thumbView.setBackgroundDrawable(selectedBackground);
			}

			highlightBounds = getItemRect(currentFocusIndex);
			highlightVisible = true;
			updateHighlight();
			// Frame state is only updated when focus moves to a new index, so repeated selection
			// of the same item does not count as a move.
			if (itemSelectListener != null) {
				CalvatixListFrame.ItemListener l = (CalvatixListFrame.ItemListener) itemSelectListener;
				if (l.frame.focusIndex != currentFocusIndex) {
					l.frame.focusIndex = currentFocusIndex;
					// Moves are counted only while the grid is not scrolling; re-posting
					// resetStateTask restarts its 3-second delay on each counted move.
					if (l.frame.gridView.mScroller.isFinished()) {
						l.frame.pressState++;
						l.frame.handler.removeCallbacks(l.frame.resetStateTask);
						l.frame.handler.postDelayed(l.frame.resetStateTask, 3000);
						// after several quick moves, show the first letter of the focused app
						if (l.frame.pressState >= 4) {

							final int index = currentFocusIndex;
							if (l.frame.items != null && index > -1
									&& index < l.frame.items.size()) {
								l.frame.hintView.clearAnimation();
								AppInfoBean item = l.frame.items.get(index);
								// For example, a pinyin of "zhong" shows "Z", while one starting
								// with a digit shows "#"; the hint is hidden by hideHintTask 1
								// second after the latest move.
								if (item.isFlagZero()) {
									AppBean appInfo = item.appInfoBean;
									if (appInfo != null) {
										String pinyin = appInfo.pinyin;
										if (pinyin != null && pinyin.length() > 0) {
											char c = pinyin.charAt(0);
											if (Character.isLetter(c)) {
												l.frame.hintView
														.setText(String.valueOf(c)
																.toUpperCase());
											} else {
												l.frame.hintView.setText("#");
											}
											l.frame.hintView
													.setVisibility(View.VISIBLE);
											l.frame.handler
													.removeCallbacks(l.frame.hideHintTask);
											l.frame.handler.postDelayed(
													l.frame.hideHintTask, 1000);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemDeselected(int currentFocusIndex, View view) {
		if (view != null) {
			if (view instanceof CalvatixListItemView) {
				CalvatixListItemView listItemView = (CalvatixListItemView) view;
				// The old thumbnail's background fades from 0.3 to 0 after a 100 ms offset and
				// stays faded; the listener then removes the background itself.
				Animation animation = new AlphaAnimation(0.3f, 0.0f);
				animation.setFillAfter(true);
				animation.setDuration(100);
				animation.setInterpolator(new LinearInterpolator());
				animation.setStartOffset(100);
				ImageView thumbView = listItemView.thumbView;
				animation.setAnimationListener(new ClearBackgroundListener(
						thumbView));
				thumbView.startAnimation(animation);
			}
			highlightBounds = getItemRect(currentFocusIndex);
			highlightVisible = false;
			updateHighlight();
		} else {
			highlightVisible = false;
			highlightBounds = null;
			updateHighlight();
		}
	}

	/**
	 * Restarts the fade-in when a highlight is shown. The alpha is set to 0 right after start, so
	 * the highlight stays hidden until the animator's first frame after its start delay, which
	 * sets 0.2 (alpha 51).
	 */
	public void updateHighlight() {
		if (highlightBounds != null && highlightVisible) {
			highlightDrawable.setBounds(highlightBounds);
			alphaAnimator.end();
			alphaAnimator.start();
		}
		highlightDrawable.setAlpha(0);
		invalidate();
	}

	@Override
	public void setAlpha(float value) {
		// Maps the animated fraction to a drawable alpha, e.g. 0.5 gives 127; the view's own alpha
		// is never changed.
		highlightDrawable.setAlpha((int) (255 * value));
		invalidate();
	}

	/**
	 * Removes the thumbnail background once the deselect fade finishes.
	 */
	public static class ClearBackgroundListener implements Animation.AnimationListener {

		public ImageView view;

		public ClearBackgroundListener(ImageView view) {
			super();
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setBackgroundDrawable(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	public void setItemSelectChangeListner(ItemSelectListener l) {
		this.itemSelectListener = l;
	}

}
