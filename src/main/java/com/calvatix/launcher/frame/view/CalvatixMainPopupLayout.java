/*
 * Hosts tiles in a horizontal LinearLayout inside a scroll view and tracks the focused tile as
 * currentIndex. D-pad left and right move that index one step, unfocus the old tile, focus the new
 * one, notify the focus listener, and scroll when the new tile is judged off screen. Up, down, and
 * left from the first tile are handed out as handler messages 3, 4 and 2. Clicks come from
 * enter-type key releases and from taps whose down and up land on the same tile.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.ScreenScaler;
import unnamed.ThemeCallback;

public class CalvatixMainPopupLayout extends
		HorizontalScrollView implements ThemeCallback {
	public interface OnItemClickListener {
		public void onItemClick(int position, CalvatixMainPopupIteme item);
	}

	public interface OnItemFocusChangedListener {
		public void onItemFocusChanged(boolean focused, int position,
				CalvatixMainPopupIteme item);
	}

	public int currentIndex = 0;
	public int touchedIndex = 0;

	public LinearLayout container;
	public OnItemClickListener itemClickListener = null;
	public OnItemFocusChangedListener itemFocusListener = null;
	public Handler handler;

	public CalvatixMainPopupLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initContainer(context);
	}

	public CalvatixMainPopupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContainer(context);
	}

	public CalvatixMainPopupLayout(Context context) {
		super(context);
		initContainer(context);
	}

	@Override
	public void computeScroll() {
		if (!this.isInTouchMode()) {
			if (scroller.computeScrollOffset()) {
				int curX = scroller.getCurrX();
				int delta = Math.abs(scroller.getFinalX() - curX);
			}
		}
		super.computeScroll();
	}

	/**
	 * A fixed scaled 280 is used as the tile pitch for scroll targets, independent of the tiles'
	 * measured widths.
	 */
	@Override
	public int getItemWidth() {
		return ScreenScaler.instance.scaleWidth(280);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Passes the strip's own focus gain or loss to the current tile before the base handling
		// runs.
		CalvatixMainPopupIteme item = getItemAt(currentIndex);
		if (item != null)
			item.setFocusState(gainFocus);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int count = container.getChildCount();
		// With no tiles, every key goes straight to the base class.
		if (count > 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (handler != null)
					handler.sendEmptyMessage(3);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (handler != null)
					handler.sendEmptyMessage(4);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				int index = currentIndex - 1;
				// Leaving from the first tile is consumed and signalled with message 2 instead of
				// moving.
				if (index < 0) {
					if (handler != null)
						handler.sendEmptyMessage(2);
					return true;
				}
				// The old tile goes first: the listener hears false before its look changes. The
				// same then happens for the new tile with true.
				CalvatixMainPopupIteme item = getItemAt(currentIndex);

				if (item != null) {
					if (itemFocusListener != null)
						itemFocusListener.onItemFocusChanged(false,
								currentIndex, item);
					item.setFocusState(false);
				}

				currentIndex = index;
				item = getItemAt(currentIndex);
				boolean canNotReallyFullShow = false;
				if (item != null) {
					int[] location = new int[2];
					item.getLocationOnScreen(location);
					if (location[0] <= this.getLeft() + 0)
						canNotReallyFullShow = true;
				}

				// Scrolls so the new tile starts at the left edge. For example, index 3 gives 3 *
				// 280 = 840 when scaling is 1:1.
				if (canNotReallyFullShow) {
					int x = getItemWidth() * currentIndex;
					smoothScrollTo(x, 0);
				}

				if (item != null) {
					if (itemFocusListener != null)
						itemFocusListener.onItemFocusChanged(true, currentIndex,
								item);

					item.setFocusState(true);
				}
				return true;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				index = currentIndex + 1;
				// At the last tile, the key is consumed with no message and no change.
				if (index >= count) {

					return true;
				}

				item = getItemAt(currentIndex);

				if (item != null) {
					if (itemFocusListener != null)
						itemFocusListener.onItemFocusChanged(false,
								currentIndex, item);

					item.setFocusState(false);
				}

				currentIndex = index;
				item = getItemAt(currentIndex);
				canNotReallyFullShow = false;

				if (item != null) {
					int[] location = new int[2];
					item.getLocationOnScreen(location);
					if (location[0] + getItemWidth() >= this.getRight() - 0
							|| location[0] + getItemWidth() <= this.getLeft()
									+ 0)
						canNotReallyFullShow = true;
				}

				if (canNotReallyFullShow) {
					// Aims to leave the new tile in the fifth slot from the left. For example,
					// index 6 gives (6 - 4) * 280 = 560, showing tiles 2 to 6. Indexes below 4
					// give a negative target.
					int x = getItemWidth() * (currentIndex - 4);
					smoothScrollTo(x, 0);
				}

				if (item != null) {
					if (itemFocusListener != null)
						itemFocusListener.onItemFocusChanged(true, currentIndex,
								item);

					item.setFocusState(true);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clicks fire on release, not on press, and the event still goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
			CalvatixMainPopupIteme item = getItemAt(currentIndex);
			if (itemClickListener != null && item != null) {
				itemClickListener.onItemClick(currentIndex, item);
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = 0;
		int y = 0;

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Adding getScrollX turns the touch point into container coordinates, which is what
			// indexAt compares against.
			x = (int) ev.getX() + getScrollX();
			y = (int) ev.getY();

			touchedIndex = indexAt(x, y);
			if (touchedIndex > -1 && touchedIndex < container.getChildCount()) {
				CalvatixMainPopupIteme item = getItemAt(touchedIndex);
				if (item != null)
					item.setFocusState(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A press only counts as a click if it is released over the tile it started on. A cancel
		// just undoes the pressed look.
		case MotionEvent.ACTION_CANCEL:
			x = (int) ev.getX() + getScrollX();
			y = (int) ev.getY();
			int clickIndex = indexAt(x, y);

			if (clickIndex == touchedIndex && clickIndex != -1
					&& clickIndex < container.getChildCount()) {

				CalvatixMainPopupIteme item = getItemAt(touchedIndex);
				if (item != null)
					item.setFocusState(false);
				if (action == MotionEvent.ACTION_UP && itemClickListener != null
						&& item != null) {
					itemClickListener.onItemClick(touchedIndex, item);
				}
			}
			touchedIndex = -1;
			break;
		// Any move event drops the pressed look. The index is kept, so a release on the same tile
		// still clicks.
		case MotionEvent.ACTION_MOVE:
			if (touchedIndex > -1 && touchedIndex < container.getChildCount()) {
				CalvatixMainPopupIteme item = getItemAt(touchedIndex);
				if (item != null)
					item.setFocusState(false);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Returns null for an out-of-range index or for a child that is not a tile, so callers check
	 * before use.
	 */
	public CalvatixMainPopupIteme getItemAt(int index) {
		int count = container.getChildCount();
		if (index >= 0 && index < count) {
			View view = container.getChildAt(index);
			if (view != null && view instanceof CalvatixMainPopupIteme)
				return (CalvatixMainPopupIteme) view;
		}
		return null;
	}

	/**
	 * Highlight reports from tiles are accepted and dropped here.
	 */
	@Override
	public void onResult(Boolean handled, Rect highlightBounds, Drawable targetDrawable) {

	}

	/**
	 * A linear hit test over child bounds in container coordinates. Returns the first match, or -1
	 * if the point hits no child.
	 */
	public final int indexAt(int x, int y) {
		Rect rc = null;
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);
			rc = new Rect(child.getLeft(), child.getTop(), child.getRight(),
					child.getBottom());
			if (rc.contains(x, y))
				return i;
		}
		return -1;
	}

	/**
	 * The container is the scroll view's only child. Tiles must be added to it for indexing, hit
	 * tests and key handling to see them.
	 */
	public final void initContainer(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(container, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only moves the index. No tile's look changes and nothing scrolls.
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setmHandler(Handler mHandler) {
		this.handler = mHandler;

	}

	public void setmOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setmOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
		this.itemFocusListener = listener;

	}

}
