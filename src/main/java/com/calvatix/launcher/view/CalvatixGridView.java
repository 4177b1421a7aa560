/*
 * Shows adapter items as a fixed-column grid that scrolls vertically by rows, moved by touch drags
 * and D-pad keys, and able to park collapsed so only its first row peeks up from the bottom edge.
 * onMeasure sizes every cell from the column and row counts and derives the pull distance.
 * scrollTo lays out a preload band of rows around the window and passes views that leave the range
 * to ChildViewCache, while onLayout fills any missing views in the cached range. Touch release and
 * key presses start the Scroller, and computeScroll advances it and then applies any pending
 * selection. The selection, the collapsed flag atTopLimit and the scroll offset are shared by
 * almost every method, and the top and bottom hint views are refreshed after each scroll.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.ScreenScale;
import unnamed.AdapterDataObserver2;
import unnamed.LongPressRunnable;
import unnamed.PopListener;
import unnamed.ItemSelectedListener;
import unnamed.ChildViewCache;

public class CalvatixGridView extends AdapterView {
	private final String logTag = "CalvatixGridView";
	private String emptyHint;
	private Paint hintPaint;
	//属性
	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	int columnCount = 6;
	/**
	 * A value of -1 lets onMeasure derive the cell size from the available space; any other value
	 * overrides it.
	 */
	int fixedItemWidth = -1;
	int fixedItemHeight = -1;
	/**
	 * Number of rows that fit in the view's height; it sets the cell height, the pull distance and
	 * the window used for selection and scrolling.
	 */
	int visibleRows = 3;
	/**
	 * Rows that scrollTo lays out beyond each edge of the visible window, so a row already exists
	 * before it scrolls in.
	 */
	private int preloadRows = 1;

	/**
	 * Set by setAdapter or setNeedsRelayout; the next onLayout removes all children and empties
	 * both cache lists before rebuilding.
	 */
	private boolean needsRelayout = false;
	/**
	 * Recomputed on each dispatchDraw; the empty hint is centred inside it.
	 */
	private Rect contentRect = new Rect();
	private Paint shadowPaint;
	
	private int extraRows = 1;

	private BaseAdapter adapter;
	
	//View
	private ChildViewCache itemRecycler;
	/**
	 * Receives focus when up is pressed on the top row with nothing left to scroll.
	 */
	private View topFocusView;
	private View topHintView;
	private View bottomHintView;
	/**
	 * Both animations pulse alpha between 0.3 and 1, reversing every second, and restart whenever
	 * their hint is shown.
	 */
	private Animation topHintAnimation;
	private Animation bottomHintAnimation;
	
	//layout相关变量
	private int itemWidth;
	/**
	 * itemHeight plus verticalSpacing is the row pitch used by every scroll and row calculation.
	 */
	private int itemHeight;
	/**
	 * EXACTLY specs built in onMeasure, so each child is measured to the cell size.
	 */
	private int itemWidthSpec;
	private int itemHeightSpec;
	
	//触摸
	private float touchDownY;
	/**
	 * Updated only when a move exceeds 3 pixels, so small jitter accumulates until it crosses that
	 * threshold.
	 */
	private float lastTouchY;
	
	//顶部pull
	private boolean atTopLimit = true;
	/**
	 * Height of all rows but one; scrolling to minus this value pushes the content down so only
	 * the first row shows, and atTopLimit is true exactly at that offset.
	 */
	private int pullDistance = 0;
	private Scroller scroller;
	private Drawable shadowDrawable;
	private PopListener popListener;
	
	
	//处理选择
	private int selectedPosition = -1;
	private boolean touchMoved = false;
	private ItemSelectedListener itemSelectedListener;
	/**
	 * Position to select once the running scroll finishes; -1 means none, and computeScroll
	 * consumes it.
	 */
	private int pendingSelection = -1;
	/**
	 * When false, onLayout does not park the grid at the collapsed offset, and the collapse
	 * branches of the key and hint logic are skipped.
	 */
	private boolean allowHideBelow = true;
	/**
	 * Forces setSelectedPosition to announce the selection even when the position is unchanged;
	 * cleared after one use.
	 */
	private boolean resumeFocus = false;
	
	public CalvatixGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setWillNotDraw(false);
		
		itemRecycler = new ChildViewCache(this);
		scroller = new Scroller(context, new LinearInterpolator());
		shadowDrawable = getResources().getDrawable(R.drawable.top_bg);

		topHintAnimation = new AlphaAnimation(0.3f, 1.0f);
		topHintAnimation.setRepeatCount(Integer.MAX_VALUE);
		topHintAnimation.setRepeatMode(Animation.REVERSE);
		topHintAnimation.setDuration(1000);

		bottomHintAnimation = new AlphaAnimation(0.3f, 1.0f);
		bottomHintAnimation.setRepeatCount(Integer.MAX_VALUE);
		bottomHintAnimation.setRepeatMode(Animation.REVERSE);
		bottomHintAnimation.setDuration(1000);

		//缩放相关
		horizontalSpacing = ScreenScale.get().scale(horizontalSpacing);
		// Both default spacings are scaled to the screen once here; values passed to the setters
		// later are used as given.
		verticalSpacing = (int) ScreenScale.get().scale((float) verticalSpacing);
		
		shadowPaint = new Paint();
		shadowPaint.setColor(0x44000000);
	}

	/**
	 * Static accessors let code outside this class read or flag private state such as the adapter,
	 * the view cache and the relayout flag.
	 */
	public static BaseAdapter adapterOf(CalvatixGridView gv) {
		return gv.adapter;
	}

	public static ChildViewCache itemRecyclerOf(CalvatixGridView gv) {
		return gv.itemRecycler;
	}

	public static void setNeedsRelayout(CalvatixGridView gv) {
		gv.needsRelayout = true;
	}

	public static int selectedPositionOf(CalvatixGridView gv) {
		return gv.selectedPosition;
	}
	
	public void setResumeFocus(boolean b)	{
		resumeFocus = b;
	}

	public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * Scrollable means the grid is not parked collapsed, or collapsing is disabled.
	 */
	public final boolean isScrollable() {
		return !allowHideBelow || !atTopLimit;
	}

	public void setEmptyHint(String hint) {
		this.emptyHint = hint;
	}

	public void setTopFofusView(View topFocusView) {
		this.topFocusView = topFocusView;
	}

	public void setPopListener(PopListener popListener) {
		this.popListener = popListener;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setHorizonSpacing(int horizonSpacing) {
		this.horizontalSpacing = horizonSpacing;
	}

	public void setHintView(View topHintView, View bottomHintView) {
		this.topHintView = topHintView;
		this.bottomHintView = bottomHintView;
	}

	/**
	 * The hints are refreshed at once because their rules depend on this flag.
	 */
	public void setAllowHideBelow(boolean allowHideBelow) {
		this.allowHideBelow = allowHideBelow;
		updateHintVisibility(getScrollY());
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Losing focus only clears the selected look of the view; selectedPosition is kept for the
		// next gain.
		if (gainFocus) {
			//获得焦点
			if (adapter == null) {
				//当前没有内容
				setSelectedPosition(-1);
			} else {
				// On gaining focus the old selection is kept if it lies in the window starting at
				// the top visible row, otherwise the window's first cell is selected. Example:
				// pitch 200, scrollY 400, 6 columns and 3 rows give the window 12..29, so an old
				// selection of 5 becomes 12.
				int firstRow = getScrollY() / (itemHeight + verticalSpacing);
				int firstPos = firstRow * columnCount;
				if (firstPos < 0) firstPos = 0;
				int lastPos = firstPos + columnCount * visibleRows - 1;
				if (lastPos >= adapter.getCount()) lastPos = adapter.getCount() - 1;
				if (selectedPosition < firstPos || selectedPosition > lastPos) {
					setSelectedPosition(firstPos);
				} else {
					setSelectedPosition(selectedPosition);
				}
			}
		} else {
			//不获得焦点
			clearSelectedState(itemRecycler.getView(selectedPosition));
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Only BaseAdapter instances are accepted; the cast throws for any other Adapter.
		setAdapter((BaseAdapter)adapter);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// Moves the data observer from the old adapter to the new one, so only the current
		// adapter's changes reach this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataObserver);
		}
		
		//数据源已经改变，将当前的偏移值归零
		scrollTo(0, 0);
		// Resetting the scroll and flagging a relayout make the next onLayout discard every child
		// built from the old data.
		needsRelayout = true;
		invalidate();
		requestLayout();
	}
	
	/**
	 * Initialized with the field, before the constructor body runs, so it already exists when
	 * setAdapter first registers it.
	 */
	private DataSetObserver dataObserver = new AdapterDataObserver2(this);
	
	/**
	 * Returns null when the selected position has no laid-out view, including when nothing is
	 * selected.
	 */
	public final Rect getSelectedRect() {
		View view = itemRecycler.getView(selectedPosition);
		Rect rect = null;
		if (view != null) {
			rect = new Rect();
			rect.top = view.getTop();
			rect.left = view.getLeft();
			rect.right = view.getRight();
			rect.bottom = view.getBottom();
		}
		return rect;
	}

	public void setCurrentSelectedInView(int position) {
		int scrollTo = -1;
		// While parked collapsed, positions in the first row are selected without scrolling; any
		// other position outside the window scrolls so its row becomes the top row. Example: pitch
		// 200 and 6 columns put position 25 on row 4, so the view scrolls to 800.
		if (allowHideBelow && atTopLimit) {
			if (position >= columnCount) {
				// The window is measured in positions here: the first position of the top visible
				// row through visibleRows full rows after it.
				int viewY = getScrollY() / (itemHeight + verticalSpacing) * columnCount;
				int viewEndY = viewY + visibleRows * columnCount - 1;
				if (position < viewY || position > viewEndY) {
					int row = position / columnCount;
					Log.d("CalvatixGridView", "hide scroll " + row * (itemHeight + verticalSpacing));
					scrollTo = row * (itemHeight + verticalSpacing);
				}
			}
		} else {
			int viewY = getScrollY() / (itemHeight + verticalSpacing) * columnCount;
			int viewEndY = viewY + visibleRows * columnCount - 1;
			if (position < viewY || position > viewEndY) {
				int row = position / columnCount;
				Log.d("CalvatixGridView", "not hide scroll " + row * (itemHeight + verticalSpacing));
				scrollTo = row * (itemHeight + verticalSpacing);
			}
		}
		if (scrollTo != -1) {
			Log.d("CalvatixGridView", "start scroll " + (scrollTo - getScrollY()));
			scrollTo(0, scrollTo);
		}
		setSelectedPosition(position);
	}
	
	@Override
	public View getSelectedView() {
		return null;
	}
	
	@Override
	public void setSelection(int position) {
	}

	protected void setSelectedPosition(int pos) {
		// Deselects first: the old view loses its selected look and the listener hears false, even
		// if the same position is about to be reselected.
		if (selectedPosition != -1) {
			clearSelectedState(itemRecycler.getView(selectedPosition));
			if (itemSelectedListener != null && adapter != null && selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
				itemSelectedListener.onItemSelected(false, selectedPosition);
			}
		}
		
		// The listener hears true only when the position changes or resumeFocus forces it, and
		// only for positions inside the adapter's range, so -1 is never announced.
		if (selectedPosition != pos || resumeFocus) {
			selectedPosition = pos;
			resumeFocus = false;
			if (itemSelectedListener != null && selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
				itemSelectedListener.onItemSelected(true, selectedPosition);
			}
		}
		// The selected look is applied only while focused; onFocusChanged and onLayout reapply it
		// when focus or views arrive later.
		if (isFocused()) {
			View view = itemRecycler.getView(selectedPosition);
			if (view != null) 
				view.setSelected(true);
		}
	}

	private static void clearSelectedState(View view) {
		if (view != null) {
			view.setSelected(false);
		}
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// Any vertical wheel movement returns false without scrolling, leaving the event to other
		// handlers; all other pointer events go to the superclass.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL:
				float yMove = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
				if (yMove < 0 || yMove > 0) {
					// 滚轮滚动被忽略
					return false;
				}
				break;

			default:
				break;
			}
		}
		return super.onGenericMotionEvent(event);
	}
	
	public final View getItemView(int pos) {
		return itemRecycler.getView(pos);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean processed = false;
		// With no items every touch returns false, so the event falls through to whatever lies
		// behind.
		if (adapter != null && adapter.getCount() != 0) {
			//有数据可以处理
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// scroller滚动还没完成，就把他停下来
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
				} else {
					longPressed = false;
					removeCallbacks(longPressRunnable);
					postDelayed(longPressRunnable, 800);
				}

				touchMoved = false;
				touchDownY = event.getY();
				lastTouchY = touchDownY;
				
				// The selection follows the finger at once on down, before it is known whether
				// this is a tap or a drag.
				int pos = findPositionAt((int)event.getX(), (int)touchDownY);
				if (pos != selectedPosition) {
					setSelectedPosition(pos);
				}
				// While parked collapsed, touches above the peeking first row (y less than
				// pullDistance) are not taken, so they reach what is underneath.
				if (allowHideBelow && atTopLimit && touchDownY < pullDistance) {
					return false;
				} else {
					processed = true;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				// A positive moveDistance means the finger moved up and the content scrolls down;
				// dragging down past the collapsed offset is swallowed without scrolling.
				float moveDistance = lastTouchY - event.getY();
				if (moveDistance < 0 && getScrollY() < -pullDistance ) {
					return true;
				}
				// Moves of 3 pixels or less are ignored; past the maximum scroll the drag is
				// divided by 3 for resistance, so a 30 pixel drag moves 10. Any real move cancels
				// the long press.
				if (moveDistance > 3 || moveDistance < -3) {
					lastTouchY = event.getY();
					touchMoved = true;
					scrollBy(0, (int)(getScrollY() > getMaxScrollTop() ? moveDistance / 3 : moveDistance));
					removeCallbacks(longPressRunnable);
				}
				if (!allowHideBelow && getScrollY() < 0) {
					return false;
				}
				processed = true;
				break;
				
			case MotionEvent.ACTION_UP:
				// A tap is a release with no real move and no long press; the click goes to the
				// item under the finger at release, if there is one.
				if (!touchMoved && !longPressed) {
					// 点击
					removeCallbacks(longPressRunnable);
					if (getOnItemClickListener() != null ) {
						int pointAt = findPositionAt((int)event.getX(), (int)event.getY());
						if (pointAt != -1) {
							getOnItemClickListener().onItemClick(this, itemRecycler.getView(pointAt), pointAt, getItemIdAtPosition(pointAt));
						}
					}
					
				}
				
				//如果是在中途，返回到最近的顶部或最后一行
				int half = getHeight() / 2;
				// Snaps on release, using the distance in pixels as the duration in ms. Above the
				// top, with height 600, an offset of -250 returns to 0 while -350 settles at
				// -pullDistance and collapses; past the end it returns to the maximum.
				if (getScrollY() < 0) {
					if (getScrollY() > -half) {
						scroller.startScroll(0, getScrollY(), 0, -getScrollY(), Math.abs(getScrollY()));
						invalidate();
					} else {
						int distance = - getScrollY() - pullDistance;
						scroller.startScroll(0, getScrollY(), 0, distance, Math.abs(distance));
						invalidate();
					}
				} else if (getScrollY() > getMaxScrollTop()) {
					int distance = getMaxScrollTop() - getScrollY();
					scroller.startScroll(0, getScrollY(), 0, distance, Math.abs(distance/2));
					invalidate();
				} else {
					// Otherwise it rounds to the nearest row: pitch 200 and scrollY 530 give row 2
					// at 400 with remainder 130 over 100, so it snaps to 600.
					int currentRow = getScrollY() / (itemHeight + verticalSpacing);
					int scrollto = currentRow * (itemHeight + verticalSpacing);
					if (getScrollY() % (itemHeight + verticalSpacing) > (itemHeight + verticalSpacing) / 2) {
						scrollto += (itemHeight + verticalSpacing);
					}
					int distance = scrollto - getScrollY();
					scroller.startScroll(0, getScrollY(), 0, distance, Math.abs(distance));
					invalidate();
				}
				processed = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPressRunnable);
				processed = true;
				break;
			default:
				processed = true;
				break;
			}
		}
		return processed;
	}
	
	/**
	 * Hit test in content coordinates: adds the scroll offset to y, checks each cached view's
	 * frame and returns its adapter position, or -1 when no view is hit.
	 */
	private int findPositionAt(int x, int y) {
		int dy = y + getScrollY();
		for (int i = 0; i < itemRecycler.views.size(); i++) {
			View view = itemRecycler.views.valueAt(i);
			if (view != null) {
				Rect rect = new Rect();
				rect.left = view.getLeft();
				rect.top = view.getTop();
				rect.bottom = view.getBottom();
				rect.right = view.getRight();
				if (rect.contains(x, dy)) {
					return itemRecycler.views.keyAt(i);
				}
			}
		}
		return -1;
	}
	
	/**
	 * Largest offset, in pixels, at which the last row still sits on the bottom line of the
	 * window. Example: 20 items, 6 columns and 3 rows make 4 rows with top row 1, so 200 at pitch
	 * 200; 18 items give 0.
	 */
	private int getMaxScrollTop() {
		int maxTopRow = 0;
		if (adapter != null) {
			maxTopRow = adapter.getCount() / columnCount;
			if ((adapter.getCount() % columnCount) == 0 ) {
				maxTopRow -= visibleRows;
			} else {
				maxTopRow = maxTopRow - visibleRows + 1;
			}
			if (maxTopRow < 0) {
				maxTopRow = 0;
			}
		} 
		return (itemHeight + verticalSpacing) * maxTopRow;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// While parked collapsed, a translucent band with a light top line is drawn behind the
		// peeking first row; the coordinates are in content space, so with the offset at
		// -pullDistance the band's bottom lands on the view's bottom edge.
		if (atTopLimit && allowHideBelow) {
			contentRect.left = 0;
			contentRect.right = getWidth();
			contentRect.top = getHeight() - getPaddingBottom() * 2 - itemHeight - pullDistance;
			contentRect.bottom = getHeight() - pullDistance;

			shadowPaint.setColor(0x44000000);
			canvas.drawRect(contentRect, shadowPaint);

			shadowPaint.setColor(0x22ffffff);
			canvas.drawLine(0, contentRect.top, getWidth(), contentRect.top, shadowPaint);
		} else {
			contentRect.left = 0;
			contentRect.right = getWidth();
			contentRect.top = getPaddingTop();
			contentRect.bottom = getHeight() - getPaddingBottom();
		}
		
		// The empty hint is drawn only when there are no items, centred horizontally by its
		// measured width and vertically by the height of its text bounds inside contentRect.
		if (!TextUtils.isEmpty(emptyHint) && (adapter == null || adapter.getCount() == 0)) {
			if (hintPaint == null) {
				hintPaint = new Paint();
				hintPaint.setAntiAlias(true);
				hintPaint.setTextSize(ScreenScale.get().scale(30.0f));
				hintPaint.setColor(0xffe3e3e3);
			}
			
			Rect bounds = new Rect();
			hintPaint.getTextBounds(emptyHint, 0, emptyHint.length(), bounds);
			
			int height = bounds.height();
			
			float width = hintPaint.measureText(emptyHint);
			int left = contentRect.left + contentRect.width() / 2 - (int)width / 2;
			int bottom = contentRect.top  + contentRect.height() / 2 + height / 2;

			canvas.drawText(emptyHint, left, bottom, hintPaint);
		}
		// Children are drawn after the band and the hint, so items paint on top of them.
		super.dispatchDraw(canvas);
	}

	/**
	 * Posted with an 800 ms delay on touch down and on enter key down; moves, cancel and early
	 * release remove it.
	 */
	private Runnable longPressRunnable = new LongPressRunnable(this);

	/**
	 * Set through setLongPressed; while it is true, a release does not count as a click.
	 */
	private boolean longPressed;
	/**
	 * Guards against key repeat: only the first enter down of a press reposts the long-press
	 * callback.
	 */
	private boolean enterPressed;

	public static void setLongPressed(CalvatixGridView gv) {
		gv.longPressed = true;
	}

	public static void clearEnterPressed(CalvatixGridView gv) {
		gv.enterPressed = false;
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public void computeScroll() {

		// Drives Scroller animations one frame at a time through scrollTo, so every animated step
		// also runs the preload and recycle logic.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
		

		// The pending selection is applied only after the scroll stops, so the selection moves
		// once the rows have shifted.
		if (scroller.isFinished() && pendingSelection != -1) {
			setSelectedPosition(pendingSelection);
			pendingSelection = -1;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The navigation sound plays for every key down, handled or not.
		playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
		int action = event.getAction();
		if (handleKey(keyCode, action)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int action = event.getAction();
		if (handleKey(keyCode, action)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// Offsets above -pullDistance are ignored entirely, which caps how far the content can be
		// pushed down.
		if (y >= -pullDistance) {
			// Preloading is skipped while parked collapsed with hiding allowed.
			if (adapter != null && (!allowHideBelow || !atTopLimit)) {
                // 首先prelayout view
				Log.d(logTag, "prelayout scrolly   " + y);
				// Example: pitch 200, 6 columns, 3 rows, 1 preload row and y 400 give top row 2,
				// so positions 30..35 and 6..11 get views if missing, with firstPosition 6 and
				// lastPosition 35.
				int currentFirstRow = y / (itemHeight + verticalSpacing);
				if (currentFirstRow < 0) currentFirstRow = 0;
				int firstPos;
				int tailThirdRow = currentFirstRow + visibleRows;
				int tailFirst = tailThirdRow * columnCount;
				int tailLast = tailFirst + preloadRows * columnCount - 1;
				if (tailLast >= adapter.getCount()) tailLast = adapter.getCount() - 1;
				for (int i = tailFirst; i <= tailLast; i++) {
					if (itemRecycler.getView(i) == null) {
						Log.d(logTag, "prelayout tail " + i);
						View newView = adapter.getView(i, itemRecycler.getRecycled(), this);
						addViewInLayout(newView, -1, generateDefaultLayoutParams(), true);
						itemRecycler.putView(i, newView);
						int[] rc = toRowColumn(i);
						int top = getPaddingTop() + (itemHeight + verticalSpacing) * rc[0];
						int  left = getPaddingLeft() + (itemWidth + horizontalSpacing) * rc[1];
						newView.measure(itemWidthSpec, itemHeightSpec);
						newView.layout(left, top, left + itemWidth, top + itemHeight);
					} else {
						Log.d(logTag, "prelayout tail existed " + i);
					}
				}
				// The cache range now spans the head band through the tail band; onLayout fills
				// any missing views inside it.
				itemRecycler.lastPosition = tailLast;
			

		        // headLast is the position just before the top visible row; a negative value means
		        // the window starts at row 0 and there is no head band.
		        int headLast = currentFirstRow * columnCount - 1;
		        Log.d(logTag, "prelayout head  currentfirstrow " + currentFirstRow + " head last " + headLast);
		        if (headLast < 0) {
		        	firstPos = 0;
		        	itemRecycler.firstPosition = 0;
		        } else {
		        	int headFirst = headLast - preloadRows * columnCount + 1;
		        	if (headFirst < 0) headFirst = 0;
		        	firstPos = headFirst;
					for (int i = headFirst; i <= headLast; i++) {
						if (i >= 0 && i < adapter.getCount() ) {
							if (itemRecycler.getView(i) == null) {
								Log.d(logTag, "prelayout head " + i);
								View newView = adapter.getView(i, itemRecycler.getRecycled(), this);
								addViewInLayout(newView, -1, generateDefaultLayoutParams(), true);
								itemRecycler.putView(i, newView);
								int[] rc = toRowColumn(i);
								int top = getPaddingTop() + (itemHeight + verticalSpacing) * rc[0];
								int  left = getPaddingLeft() + (itemWidth + horizontalSpacing) * rc[1];
								newView.measure(itemWidthSpec, itemHeightSpec);
								newView.layout(left, top, left + itemWidth, top + itemHeight);
							} else {
								Log.d(logTag, "prelayout head existed " + i);
							}
						}
					}
		        }
		        itemRecycler.firstPosition = firstPos;
		        Log.d(logTag, "prelayout first " + itemRecycler.firstPosition + " last " + itemRecycler.lastPosition);
				//移除无用View
				recycleUselessViews();
			} else {
				Log.d(logTag, "prelayout return ");
			}
			
			// The scroll itself happens only after the views are prepared, so rows entering the
			// window already exist.
			super.scrollTo(x, y);
			if (getScrollY() <= 0) {
				// The percent reports how collapsed the grid is: 0 at offset 0, 1 at
				// -pullDistance, and 0.5 at -200 when pullDistance is 400.
				float percent = ((float) getScrollY()) / (float) (-pullDistance);
				if (popListener != null) {
					popListener.onPull(percent);
				}
			}
			// atTopLimit is true only at exactly -pullDistance; any other offset counts as
			// expanded.
			if (getScrollY() == -pullDistance) {
				atTopLimit = true;
			} else {
				atTopLimit = false;
			}

			updateHintVisibility(getScrollY());

		}
	}

	/**
	 * Top hint: with hiding allowed it shows at offset 0, otherwise whenever the grid is scrolled
	 * down. Bottom hint: hidden with no items, otherwise shown while rows remain below, or while
	 * parked collapsed with more than one row of items.
	 */
	private void updateHintVisibility(int y) {
		if (allowHideBelow) {
			if (y == 0) {
				showTopHint();
			} else {
				hideHint(topHintView);
			}
		} else {
			if (getScrollY() > 0) {
				showTopHint();
			} else {
				hideHint(topHintView);
			}
		}
		
		if (adapter == null || adapter.getCount() == 0) {
			hideHint(bottomHintView); 
		} else if (allowHideBelow) {
			if (atTopLimit) {
				if (adapter.getCount() > columnCount) {
					showBottomHint();
				} else {
					hideHint(bottomHintView);
				}
			} else {
				if (getScrollY() < getMaxScrollTop()) {
					showBottomHint();
				} else {
					hideHint(bottomHintView);
				}
			}
		} else {
			if (getScrollY() < getMaxScrollTop()) {
				showBottomHint();
			} else {
				hideHint(bottomHintView);
			}
		}
	}

	private void showTopHint() {
		if (topHintView != null) {
			topHintView.setVisibility(View.VISIBLE);
			topHintView.startAnimation(topHintAnimation);
		}
	}

	private void showBottomHint() {
		if (bottomHintView != null) {
			bottomHintView.setVisibility(View.VISIBLE);
			bottomHintView.startAnimation(bottomHintAnimation);
		}
	}
	
	/**
	 * The animation is cleared before hiding, so a hidden hint stops pulsing.
	 */
	private static void hideHint(View hintView) {
		if  (hintView != null) {
			hintView.clearAnimation();
			hintView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns true when the key is consumed here, while false lets onKeyDown or onKeyUp pass it to
	 * the superclass. D-pad and enter keys are swallowed while a scroll runs or when there are no
	 * items.
	 */
	private boolean handleKey(int keyCode, int action) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
			keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
			keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
			keyCode == KeyEvent.KEYCODE_ENTER)	{
			// 滚动中或没有数据时吞掉方向键和确认键
			if (!scroller.isFinished() || adapter == null || adapter.getCount() == 0) {
				return true;
			}
		}
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (action == KeyEvent.ACTION_UP) {
				return true;
			}
			// Up on key release is consumed with no action. On the first row while expanded with
			// hiding allowed, up collapses the grid over 300 ms.
			if (allowHideBelow && ((selectedPosition / columnCount) == 0) && !atTopLimit) {
				
				scroller.startScroll(0, getScrollY(), 0, -pullDistance, 300);
				invalidate();
			} else if (!isPositionVisible(selectedPosition)) {
				int pos = selectedPosition - columnCount;
				if (pos < 0) pos = 0;
				setSelectedPosition(pos);
			} else {
				// On the top visible row, up scrolls one row and moves the selection after the
				// scroll; at the very top it hands focus to topFocusView if that view is visible.
				if ((allowHideBelow && !atTopLimit)
						|| (!allowHideBelow && selectedPosition >= columnCount) ) {
					pendingSelection = selectedPosition - columnCount;
					if (pendingSelection < 0) pendingSelection = 0;
					scrollUpRow();
				} else {
					//在顶部，继续按上，跳转到顶部view
					if (topFocusView != null && topFocusView.getVisibility() == View.VISIBLE)
						topFocusView.requestFocus();
				}
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (action == KeyEvent.ACTION_UP) {
				break;
			}
			// A down release falls through to the superclass. While parked collapsed, down expands
			// the grid by pullDistance over 300 ms without moving the selection.
			if (allowHideBelow && atTopLimit) {
				scroller.startScroll(0, getScrollY(), 0, pullDistance, 300);
				invalidate();
				return true;
			} else if (!isLastRowVisible(selectedPosition)) {
				int pos = selectedPosition + columnCount;
				if (pos >= adapter.getCount()) {
					pos = adapter.getCount() - 1;
				}
				setSelectedPosition(pos);
				invalidate();
			} else {
				if (getScrollY() < getMaxScrollTop()) {
					pendingSelection = selectedPosition + columnCount;
					if (pendingSelection >= adapter.getCount()) pendingSelection = adapter.getCount() - 1;
					scrollDownRow();
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (action == KeyEvent.ACTION_UP) {
				break;
			}
			// Left inside a row moves one cell. From the first column it wraps to the previous
			// row's last cell, scrolling up a row first when the selection is on the top visible
			// row; on position 0 while expanded it collapses, and the queued -1 means nothing
			// pending, so the selection stays.
			if (selectedPosition % columnCount != 0) {
				setSelectedPosition(selectedPosition - 1);
			} else if ((selectedPosition % columnCount) == 0 && selectedPosition >= 0) {
				//处理
				if ((selectedPosition >= columnCount)) {
					if (isPositionVisible(selectedPosition)) {
						int prevPos = selectedPosition - 1;
						pendingSelection = prevPos;
						scrollUpRow();
					} else {
						setSelectedPosition(selectedPosition - 1);
					}
				} else {
					//需要将选择到顶部，或者上凸showhint
					if (allowHideBelow && !atTopLimit) {
						//顶进去
						int prevPos = selectedPosition - 1;
						pendingSelection = prevPos;
						scroller.startScroll(0, getScrollY(), 0, -pullDistance, 300);
						invalidate();
					}
				}
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (action == KeyEvent.ACTION_UP) {
				break;
			}
			// Right moves one cell within the row when a next item exists. From the last column it
			// wraps to the next row's first cell, expanding first if collapsed or scrolling a row
			// first when on the last visible row with room left; only the in-row move returns
			// true.
			if ((selectedPosition % columnCount) != (columnCount - 1) && ((selectedPosition + 1) < adapter.getCount())) {
				setSelectedPosition(selectedPosition + 1);
				return true;
			} else if ((selectedPosition % columnCount) == (columnCount - 1) && (selectedPosition + 1) < adapter.getCount()) {
				//处理
				
				if (allowHideBelow && atTopLimit) {
					int nextRow = selectedPosition + 1;
					pendingSelection = nextRow;
					scroller.startScroll(0, getScrollY(), 0, pullDistance, 300);
					invalidate();
				} else {
					if (isLastRowVisible(selectedPosition) && getScrollY() < getMaxScrollTop()) {
						int nextRow = selectedPosition + 1;
						pendingSelection = nextRow;
						scrollDownRow();
					} else {
						setSelectedPosition(selectedPosition + 1);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			// An enter press arms the long press once; on release, onItemClick fires for the
			// selection unless a long press happened, and then the flag resets.
			if (action == KeyEvent.ACTION_DOWN) {
				if (!enterPressed) {
					enterPressed = true;
					longPressed = false;
					removeCallbacks(longPressRunnable);
					postDelayed(longPressRunnable, 800);
				}
			} else if (action == KeyEvent.ACTION_UP) {
				enterPressed = false;
				if (!longPressed) {
					removeCallbacks(longPressRunnable);
					if (getOnItemClickListener() != null && selectedPosition >= 0 && selectedPosition < adapter.getCount()) {
						getOnItemClickListener().onItemClick(this, itemRecycler.getView(selectedPosition), selectedPosition, getItemIdAtPosition(selectedPosition));
					}
				}
				longPressed = false;
			}
			break;
		}
		return false;
	}

	private void scrollDownRow() {
		// Scrolls one row pitch, with the duration in ms equal to the pitch in pixels;
		// computeScroll applies the motion frame by frame.
		scroller.startScroll(0, getScrollY(), 0, itemHeight + verticalSpacing, verticalSpacing + itemHeight);
		invalidate();
	}

	private void scrollUpRow() {
		scroller.startScroll(0, getScrollY(), 0, -itemHeight - verticalSpacing, verticalSpacing + itemHeight);
		invalidate();
	}

	/**
	 * True when pos is on the top visible row, or on row 0 while the offset is at or below zero;
	 * the other rows of the window count as not visible here.
	 */
	private boolean isPositionVisible(int pos) {
		if ((getScrollY() <= 0 && pos < columnCount)) {
			return true;
		} 
		
		if (pos / columnCount == getScrollY() / (itemHeight + verticalSpacing)) {
			return true;
		}
		return false;
	}

	private boolean isLastRowVisible(int index) {
		// True when index is on the last visible row or on the row adapter.getCount() /
		// columnCount. While parked collapsed it stays true only when the selection is on the
		// first row.
		boolean lastVisible = true;
		if (allowHideBelow) {
			if (!atTopLimit || selectedPosition >= columnCount) {
				// 不显示顶部bar
				if (!atTopLimit) {
					// ui不处于顶部
					int lastRow = (getScrollY() / (itemHeight + verticalSpacing) * columnCount + visibleRows * columnCount -1 )/ columnCount;
					if ((index / columnCount) == (adapter.getCount() / columnCount) || (index / columnCount) == lastRow) {
						// 到底
						lastVisible = true;
					} else {
						lastVisible = false;
					}
				} else {
					lastVisible = false;
				}
			}

		} else {
			// 不允许显示顶部bar
			int lastRow = (getScrollY() / (itemHeight + verticalSpacing) * columnCount + visibleRows * columnCount -1 )/ columnCount;
			if ((index / columnCount) == (adapter.getCount() / columnCount) || (index / columnCount) == lastRow) {
				// 到底
				lastVisible = true;
			} else {
				lastVisible = false;
			}
		}
		return lastVisible;
	}

	/**
	 * Cells fill row by row: index 13 with 6 columns is row 2, column 1.
	 */
	private int[] toRowColumn(int index) {
		return new int[] {index / columnCount, index % columnCount};
	}
	
	private void recycleUselessViews() {
        //移除无用View
        for (int i = 0; i < itemRecycler.views.size(); i++) {
        	// Views outside the cache range go to the recycled list, and their slot is set to null
        	// rather than removed, so the loop's indexes stay valid.
        	if (itemRecycler.views.keyAt(i) > itemRecycler.lastPosition || itemRecycler.views.keyAt(i) < itemRecycler.firstPosition) {
        		//移除这个View
        		View removeView = itemRecycler.views.valueAt(i);
        		if (removeView != null) {
            		Log.d(logTag, "remove useless " + itemRecycler.views.keyAt(i));
            		removeViewInLayout(removeView);
            		itemRecycler.recycled.add(removeView);
            		itemRecycler.views.setValueAt(i, null);
        		}
        	} 
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: width 1200 with no padding, 6 columns and spacing 10 give cells (1200 - 50) / 6
		// = 191 wide; height 600 with 3 rows gives (600 - 30) / 3 = 190, counting the spacing once
		// per row.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int width = widthSize - getPaddingLeft() - getPaddingRight();
		
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = heightSize - getPaddingTop() - getPaddingBottom();
		
		int itemWidth = columnCount > 0 ? (width - horizontalSpacing * (columnCount - 1)) / columnCount : 0;
		int itemHeight = visibleRows > 0? (height - verticalSpacing * visibleRows) / visibleRows  : 0;
		
		if (fixedItemWidth != -1) {
			itemWidth = fixedItemWidth;
		}
		if (fixedItemHeight != -1) {
			itemHeight = fixedItemHeight;
		}

		//记录状态
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		
		// pullDistance covers every row but one: a 190 cell with spacing 10 over 3 rows gives 400.
		this.pullDistance = (itemHeight + verticalSpacing) * (visibleRows - 1);
		
		this.itemWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
		this.itemHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		
		// Takes the spec sizes as given, whatever the measure mode.
		setMeasuredDimension(widthSize, heightSize);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Full rebuild after a data change: all children and both cache lists are cleared before
		// refilling.
		if (needsRelayout) {
			removeAllViewsInLayout();
			itemRecycler.views.clear();
			itemRecycler.recycled.clear();
			needsRelayout = false;
		}
		

		// 默认隐藏顶部View
		if (allowHideBelow && atTopLimit) {
			// Parks the grid collapsed on every layout while atTopLimit holds, so a fresh layout
			// starts with only the first row showing.
			scrollTo(0, -pullDistance);
		} 

		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		
		int itemCount = adapter.getCount();
		int addPoz = itemRecycler.firstPosition;
		int endPoz = itemRecycler.lastPosition;
		if (endPoz >= itemCount) endPoz = itemCount - 1;
		
		// A range of 0..0 is treated as nothing laid out yet and widened to the first window, so 3
		// rows of 6 give 0..17, clamped to the item count.
		if (endPoz == addPoz && addPoz == 0) {
			endPoz = visibleRows * columnCount - 1;
			if (endPoz >= adapter.getCount()) endPoz = adapter.getCount() - 1;
			itemRecycler.lastPosition = endPoz;
		}
		
		
		// Only missing positions get new views, so views kept by scrollTo are reused; each child
		// is measured to the exact cell size and placed by its row and column.
		for (int index = addPoz; index <= endPoz; index++) {
			if (itemRecycler.getView(index) == null) {
				View newView = adapter.getView(index, itemRecycler.getRecycled(), this);
				newView.measure(itemWidthSpec, itemHeightSpec);
				addViewInLayout(newView, -1, null, true);
				itemRecycler.putView(index, newView);
				int[] rc = toRowColumn(index);
				int top = getPaddingTop() + (itemHeight + verticalSpacing) * rc[0];
				int  left = getPaddingLeft() + (itemWidth + horizontalSpacing) * rc[1];
				newView.layout(left, top, left + itemWidth, top + itemHeight);
			}
		}
		
		// Restores the selected look in case the selected view was just created here.
		if (isFocused()) {
			View selected = itemRecycler.getView(selectedPosition);
			if (selected != null) {
				selected.setSelected(true);
			}
		}
		

	}
}
