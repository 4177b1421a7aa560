/*
 * Holds two overlapping, centered pages and the flags for an animated flip between them, with a
 * listener told when an animation starts and when a flip completes. The static flip needs two
 * calls per swap: with pageReady false the first call only sets it, and the next one exchanges
 * front and back, clears animating and notifies the listener. flip changes no visibility.
 */
package com.calvatix.launcher.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PageView extends FrameLayout{
	public View frontView;
	public View backView;
	public boolean animating = false;
	public boolean pageReady = false;
	public OnScrollListener scrollListener = null;

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageView(Context context) {
		super(context);
	}

	/**
	 * For example, after startSwitchAnimation clears pageReady, call one sets it to true, and call
	 * two swaps the views and fires onPageFlipped.
	 */
	public static void flip(PageView pageView) {
		if (!pageView.pageReady) {
			pageView.pageReady = true;
			return;
		}

		View temp = pageView.frontView;
		pageView.frontView = pageView.backView;
		pageView.backView = temp;
		pageView.animating = false;
		if (pageView.scrollListener != null)
			pageView.scrollListener.onPageFlipped();
	}
	
	public void setViews(View front, View back) {
		frontView = front;
		backView = back;
		// Both pages are centered on top of each other; the back one is INVISIBLE, so it still
		// takes part in layout.
		addView(front, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(back, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		front.setVisibility(View.VISIBLE);
		back.setVisibility(View.INVISIBLE);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}
	
	public interface OnScrollListener {
		public void onPageFlipped();

		void onViewsChanged(View frontView, View backView);

		public void onAnimationStart();
	}
}
