/*
 * Draws a focus border drawable at bounds taken from a FocusAnimator, and keeps polling that
 * animator through computeScroll. While the animator runs, each computeScroll copies its current
 * bounds and invalidates. Once it has finished, scrollRunnable, an object built with this view, is
 * reposted with a 50 ms delay. The static getters give outside helpers the visible flag and the
 * target layout.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calvatix.launcher.R;

import unnamed.FocusAnimator;
import unnamed.FocusScrollRunnable;

@Deprecated
public class AppIconFocusView extends View {
	
	private Drawable focusDrawable; // 聚焦框
	private Rect focusBounds; // 聚焦框的边界
	private FocusAnimator scroller; // 聚焦框动画器
	private AppIconLinearLayout targetLayout;
	private int[] location = null;
	private boolean visible = true;

	public AppIconFocusView(Context context) {
		super(context);
		init();
	}

	public AppIconFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public static boolean isVisible(AppIconFocusView focusView) {
		return focusView.visible;
	}

	private void init() {
		focusDrawable = getResources().getDrawable(R.drawable.app_icon_focused_border_white);
		scroller = new FocusAnimator();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawColor(0x00000000);
		if (visible) {
			if (focusBounds != null) {
				focusDrawable.setBounds(focusBounds);
				focusDrawable.draw(canvas);
			}
		} else {
			// When hidden, the drawable is still drawn, but with empty bounds, so nothing shows.
			focusDrawable.setBounds(new Rect(0, 0, 0, 0));
			focusDrawable.draw(canvas);
		}
	}
	
	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			focusBounds = scroller.currentBounds;
			invalidate();
		} else {
			// Removing first keeps a single delayed post queued, however often computeScroll runs.
			this.removeCallbacks(scrollRunnable);
			this.postDelayed(scrollRunnable, 50);
		}
	}
	
	private Runnable scrollRunnable= new FocusScrollRunnable(this);

	public static AppIconLinearLayout getTargetLayout(AppIconFocusView focusView) {
		return focusView.targetLayout;
	}
}
