/*
 * Lifts a movable grid item for editing and shows a floating copy of it. liftItem scales the
 * content up and, when that animation ends, adds a snapshot of the item to a WindowManager overlay
 * held in windowView. setWindowViewPosition moves that overlay, hiding the item and the overlay's
 * hint once the two part, and restoreItem removes the overlay, shows the item and scales it back
 * down. Overlay bounds are the item's bounds from getSelectedRect, summed up through its ancestors
 * and grown on every side by expandRect, and the overlay methods act only while windowView is set.
 */
package com.calvatix.launcher.editmode;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.FolderIconView;

import unnamed.AppInfoBean;
import unnamed.ScreenScaler;
import unnamed.SelectionCallback;

public class CalvatixListItemView extends FrameLayout implements SelectionCallback {

	public CalvatixListItemView(Context context) {
		super(context);
	}

	public CalvatixListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalvatixListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * While null, canMove is false, so liftItem and restoreItem do nothing.
	 */
	public AppInfoBean itemBean = null;

	public ImageView thumbView;
	public TextView titleView;
	public ImageView iconView;
	public LinearLayout contentView;
	public RelativeLayout contentLayout;
	public FolderIconView folderView;
	/** Item放大效果的属性动画 */
	public ObjectAnimator enlargeAnimator = null;
	/** Item缩小效果的属性动画 */
	public ObjectAnimator shrinkAnimator = null;

	/**
	 * Call this method to restore styles.
	 */
	@Override
	public void restoreItem() {
		if (this.canMove()) {
			// Listeners are removed before cancelling because cancelling an ObjectAnimator also
			// calls onAnimationEnd, which would otherwise add the overlay after the item is
			// restored.
			if (enlargeAnimator != null) {
				enlargeAnimator.removeAllListeners();
				enlargeAnimator.cancel();
			}
			if (windowView != null) {
				WindowManager mWindowManager = (WindowManager) getContext()
						.getSystemService("window");
				try {
					mWindowManager.removeView(windowView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				windowView = null;
			}
			// setWindowViewPosition may have hidden the item while the overlay was away from it,
			// so it is shown again here.
			this.setVisibility(View.VISIBLE);
			// The shrink always starts from 1.1, so an item restored partway through its lift
			// jumps to 1.1 first.
			PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
					"scaleX", 1.1f, 1f);
			PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
					"scaleY", 1.1f, 1f);
			shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(
					contentView, scaleXHolder, scaleYHolder);
			shrinkAnimator.start();
		}
	}

	@Override
	public boolean canMove() {
		if (this.itemBean != null) {
			return this.itemBean.moveEnable;
		}
		return false;
	}

	/**
	 * Call this method to lift up current item.
	 */
	@Override
	public void liftItem() {
		if (this.canMove()) {
			PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
					"scaleX", 1f, 1.1f);
			PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
					"scaleY", 1f, 1.1f);
			enlargeAnimator = ObjectAnimator.ofPropertyValuesHolder(
					contentView, scaleXHolder, scaleYHolder);
			enlargeAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					setDrawingCacheEnabled(true);
					Bitmap bitmap;
					bitmap = getDrawingCache();
					// The windowView check stops a second lift from adding another overlay while
					// one is already shown.
					if (bitmap != null && windowView == null) {
						windowView = new EditWindowView(getContext());
						windowView
								.setImageBackground(R.drawable.cn_calvatix_focusimg2);
						windowView.setImageBitmap(bitmap);
						WindowManager mWindowManager = (WindowManager) getContext()
								.getSystemService("window");
						Rect rect = getSelectedRect();
						rect = expandRect(rect);
						WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
						wmParams.format = PixelFormat.RGBA_8888;
						// The overlay takes neither focus nor touches, so input keeps reaching the
						// grid underneath, and it may extend past the screen edges.
						wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
						wmParams.gravity = Gravity.LEFT | Gravity.TOP;
						wmParams.width = rect.width();
						wmParams.height = rect.height();
						wmParams.x = rect.left;
						wmParams.y = rect.top;
						// A failed addView is only logged, which leaves windowView set with no
						// window shown.
						try {
							mWindowManager.addView(windowView, wmParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setDrawingCacheEnabled(false);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			enlargeAnimator.start();
		}
	}

	/** 
	 * 拖动时跟随移动的浮动窗口
	 */
	public EditWindowView windowView = null;

	/**
	 * Changes and returns the given rect itself. With m = scaleWidth(60), a rect (10, 20, 110,
	 * 100) becomes (10-m, 20-m, 110+m, 100+m).
	 */
	public final Rect expandRect(Rect rect) {
		rect.left -= ScreenScaler.defaultInstance.scaleWidth(60);
		rect.top -= ScreenScaler.defaultInstance.scaleWidth(60);
		rect.right += ScreenScaler.defaultInstance.scaleWidth(60);
		rect.bottom += ScreenScaler.defaultInstance.scaleWidth(60);
		return rect;
	}

	@Override
	public Rect getSelectedRect() {
		// Adds each ancestor's left and top minus its scroll, stopping at the first parent that is
		// not a View. For example, left 100 in a grid at left 50 scrolled by 20 gives 130.
		int[] scrn = new int[] { getLeft(), getTop() };
		View offsetThisView = this;
		ViewParent parent = this.getParent();
		while (parent instanceof android.view.View) {
			offsetThisView = (View) parent;

			scrn[0] = scrn[0] + offsetThisView.getLeft()
					- offsetThisView.getScrollX();
			scrn[1] = scrn[1] + offsetThisView.getTop()
					- offsetThisView.getScrollY();
			parent = parent.getParent();
		}
		int left, right, top, bottom;
		left = scrn[0];
		top = scrn[1];
		right = left + getWidth();
		bottom = top + getHeight();
		return new Rect(left, top, right, bottom);
	}

	public void setAppInfoItemBean(AppInfoBean itemBean) {
		this.itemBean = itemBean;
	}

	/**
	 * Call this method to set window view position.
	 */
	@Override
	public void setWindowViewPosition(Rect rect) {
		if (windowView != null && windowView != null) {
			// A null rect, as the grid's computeScroll sends, means the overlay follows this
			// item's current bounds.
			if (rect == null) {
				rect = this.getSelectedRect();
			}
			rect = expandRect(rect);
			if (windowView.getLayoutParams() != null) {
				try {
					WindowManager.LayoutParams params = (WindowManager.LayoutParams) windowView
							.getLayoutParams();
					// Any move away from the window's present spot hides the hint and the item,
					// leaving the overlay in its place; restoreItem shows the item again.
					if (rect.left != params.x || rect.top != params.y) {
						this.windowView.hintView
								.setVisibility(View.INVISIBLE);
						this.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			WindowManager mWindowManager = (WindowManager) getContext()
					.getSystemService("window");
			// Params are rebuilt with the same flags as in liftItem, and only the bounds change.
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.width = rect.width();
			wmParams.height = rect.height();
			wmParams.x = rect.left;
			wmParams.y = rect.top;
			try {
				mWindowManager.updateViewLayout(windowView, wmParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
