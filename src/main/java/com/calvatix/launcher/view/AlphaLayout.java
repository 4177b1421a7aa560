/*
 * Rotates through the pages an adapter describes by cross-fading two reused child views at a fixed
 * interval. Only two views are ever created. switchPage alternates between firstPage and
 * secondPage, asks the adapter to bind the next index into whichever becomes current, and advances
 * pageIndex with wrap-around. The timing lives in switchRunnable, an object built with this layout
 * and reachable through the static getters. startAutoSwitch, restartAutoSwitch and stopAutoSwitch
 * post it to, or remove it from, the view's message queue.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import unnamed.AlphaLayoutAdapter;
import unnamed.AlphaSwitchRunnable;
import unnamed.ScreenScale;

public class AlphaLayout extends FrameLayout {

	private AlphaLayoutAdapter adapter;
	private int pageIndex = 0;
	private View firstPage;
	private View secondPage;
	private View currentPage;
	/**
	 * Exposed through getIntervalMillis: 15 × 1000 = 15000 ms.
	 */
	private int intervalMillis = 15* 1000; // 轮换页面间隔时间（毫秒）
	
	public AlphaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAdapter(AlphaLayoutAdapter adapter) {
		this.adapter = adapter;
	}
	
	public final void startAutoSwitch() {
		if (adapter != null && adapter.getCount() > 0) {
			// Pending posts are removed first, so repeated starts leave a single post queued and
			// do not speed up the rotation.
			this.removeCallbacks(switchRunnable);
			this.post(switchRunnable);
		}
	}
	
	/**
	 * Unlike startAutoSwitch, this skips the adapter check and resets to page 0. switchPage still
	 * does nothing when the adapter is null or empty.
	 */
	public final void restartAutoSwitch() {
		pageIndex = 0;
		this.removeCallbacks(switchRunnable);
		this.post(switchRunnable);
	}
	
	public final void stopAutoSwitch() {
		this.removeCallbacks(switchRunnable);
	}
	
	private Runnable switchRunnable = new AlphaSwitchRunnable(this);

	public static int getIntervalMillis(AlphaLayout alphaLayout) {
		return alphaLayout.intervalMillis;
	}
	
	public static Runnable getSwitchRunnable(AlphaLayout alphaLayout) {
		return alphaLayout.switchRunnable;
	}
	
	public static void switchPage(AlphaLayout alphaLayout) {
		// With a null or empty adapter nothing changes, not even the current page.
		if (alphaLayout.adapter != null && alphaLayout.adapter.getCount() > 0) {
			boolean isMultiPage = false;
			// 动画隐藏当前页
			if (alphaLayout.currentPage != null) {
				isMultiPage = true;
				View oldPage = alphaLayout.currentPage;
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(1500);
				oldPage.startAnimation(animation);
				oldPage.setVisibility(View.GONE);
			}
			// 选择或构建待显示页面
			if (alphaLayout.currentPage == alphaLayout.secondPage) {
				if (alphaLayout.firstPage == null) {
					alphaLayout.firstPage = alphaLayout.adapter.createView();
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							ScreenScale.getInstance().scale(240), FrameLayout.LayoutParams.MATCH_PARENT);
					alphaLayout.addView(alphaLayout.firstPage, lp);
				}
				alphaLayout.currentPage = alphaLayout.firstPage;
			} else {
				if (alphaLayout.secondPage == null) {
					alphaLayout.secondPage = alphaLayout.adapter.createView();
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							ScreenScale.getInstance().scale(240), FrameLayout.LayoutParams.MATCH_PARENT);
					alphaLayout.addView(alphaLayout.secondPage, lp);
				}
				alphaLayout.currentPage = alphaLayout.secondPage;
			}
			// 为待显示页面准备要显示的数据
			alphaLayout.adapter.bindView(alphaLayout.currentPage, alphaLayout.pageIndex);
			// 动画显示页面
			View newPage = alphaLayout.currentPage;
			if (isMultiPage) {
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(1500);
				// The fade-in starts 1000 ms in and lasts 1500 ms, so it overlaps the last 500 ms
				// of the 1500 ms fade-out.
				animation.setStartOffset(1000);
				newPage.startAnimation(animation);
			}
			newPage.setVisibility(View.VISIBLE);
			// Example with 3 pages: the bound indexes go 0, 1, 2, 0, and so on. After the third
			// switch the index reaches 3 and wraps to 0.
			alphaLayout.pageIndex++;
			if (alphaLayout.pageIndex >= alphaLayout.adapter.getCount()) {
				alphaLayout.pageIndex = 0;
			}
		}
	}

}
