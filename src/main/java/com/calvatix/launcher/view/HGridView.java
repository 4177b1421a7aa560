/*
 * Lays out adapter items as a horizontally paged grid of columnCount by rowCount cells, moves a
 * focus frame across them with the D-pad, and pages by smooth horizontal scrolling. onLayout
 * builds and places the current page's item views, goToPage builds the neighbouring page and
 * starts the Scroller, and computeScroll advances both the scroll and the focus-rectangle
 * animation each frame. Item views live in ItemCache keyed by adapter position. When the adapter
 * reports a change, onLayout moves them into the recycle queue before rebuilding. Positions run
 * page by page, and row by row within a page.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.RectAnimator;
import unnamed.ScreenScaler;

public class HGridView extends ViewGroup {
	public BaseAdapter adapter;
	/**
	 * columnCount*rowCount is the number of items per page; most index arithmetic below divides or
	 * takes remainders by that product.
	 */
	public int columnCount = 5;// 列数
	public int rowCount = 3;// 行数
	/**
	 * Scaled to the screen in the constructor; every cell is measured to exactly this size.
	 */
	public int itemWidth = 384;//单元的宽度
	public int itemHeight = 230;//单元的高度

	public int currentPage = 0;//所在页
	public int selectedIndex = 0;//索引
	public Drawable focusDrawable = null;//焦点的图标
	public Rect focusRect = null;//焦点的矩形
	public RectAnimator focusAnimator;//焦点矩形动画
	public Scroller scroller;
	public int scrollTarget;//目标滚动位置
	public boolean longPressed = false;
	public boolean longPressPending = false;
	/**
	 * The focus frame has this size and is centred on the selected cell, so it can be narrower or
	 * wider than the cell.
	 */
	public int focusWidth = 320;//焦点的宽度
	public int focusHeight = 230;//焦点的高度
	/**
	 * Set by setAdapter and by the data-set observer; the next onLayout clears it and recycles
	 * every cached view.
	 */
	public boolean dataChanged = false;
	public int animDuration = 300;//动画时间
	
	public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		public boolean onDown(MotionEvent e) {			
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
			int pos = HGridView.getPositionAt(HGridView.this, e.getX(), e.getY());
			if(HGridView.this.onItemLongClickListener != null){
				HGridView.this.onItemLongClickListener.onItemLongClick(pos, HGridView.this.itemCache.get(pos));
			}			
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
			
		}

		public boolean onSingleTapUp(MotionEvent e) {
			int pos = HGridView.getPositionAt(HGridView.this, e.getX(), e.getY());
			if(HGridView.this.onItemClickListener != null){
				HGridView.this.onItemClickListener.onItemClick(pos, HGridView.this.itemCache.get(pos));
			}
			return true;
		}	
	};
	public GestureDetector gestureDetector;

	public ItemCache itemCache = new ItemCache();

	public DataSetObserver dataSetObserver = new AdapterDataSetObserver();

	private class AdapterDataSetObserver extends DataSetObserver{

		public void onChanged() {
			HGridView.this.dataChanged = true;
			HGridView.this.requestLayout();
			Log.d("HGridView", "onChanged");
		}


		public void onInvalidated() {

		}
	}
	
	public HGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.itemWidth = ScreenScaler.defaultInstance.scaleWidth(itemWidth);
		this.itemHeight = ScreenScaler.defaultInstance.scaleInt(itemHeight);
		this.focusWidth = ScreenScaler.defaultInstance.scaleWidth(focusWidth);
		this.focusHeight = ScreenScaler.defaultInstance.scaleInt(focusHeight);
		// 默认焦点图标资源
		this.focusDrawable = getResources().getDrawable(R.drawable.file_select_focus_frame);
		this.focusAnimator = new RectAnimator();
		this.scroller = new Scroller(getContext());
		this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
	}
	
	/**
	 * Runs each frame while invalidate keeps being called. It copies the animator's current
	 * rectangle into focusRect while advance() returns false, and applies the Scroller's x offset.
	 * y always stays 0 because paging is horizontal only.
	 */
	public void computeScroll(){
		super.computeScroll();
		if(!focusAnimator.advance()){
			this.focusRect = focusAnimator.currentRect;
			invalidate();
		}
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
		}
	}
	
	/**
	 * Rounds up: 17 items at 5 x 3 gives 17/5/3 = 1, plus 1 for the remainder 2, so 2 pages. It
	 * needs a non-null adapter.
	 */
	public final int getPageCount(){
		int pos = this.adapter.getCount()/this.columnCount/this.rowCount;
		int lastPage = this.adapter.getCount()%(this.columnCount*this.rowCount);
		if(lastPage != 0){
			pos += 1;
		}
		return pos;
	}
	
	/**
	 * Centres a focusWidth x focusHeight rectangle on the cached view for pos. For example, a cell
	 * at left 0 with width 384 and focusWidth 320 gives left 32 and right 352. Returns null when
	 * no view is cached for pos.
	 */
	public final Rect calRect(int pos){
		Rect rect = null;
		View v = this.itemCache.views.get(pos);
		if (v != null) {
			int left = (v.getLeft() + v.getWidth() / 2 - this.focusWidth / 2);
			int top = (v.getTop() + v.getHeight() / 2 - this.focusHeight / 2);
			int right = (v.getRight() - v.getWidth() / 2 + this.focusWidth / 2);
			int bottom = (v.getBottom() - v.getHeight() / 2 + this.focusHeight / 2);
			rect = new Rect(left, top, right, bottom);
		}
		return rect;
	}
	
	/**
	 * Child coordinates are in scrolled content space, so the touch x is shifted by scrollX; y
	 * needs no shift. Only views between firstIndex and lastIndex are tested, and -1 means no hit.
	 */
	public static int getPositionAt(HGridView mg, float x, float y) {
		int pos = -1;
		if (mg.adapter != null && mg.adapter.getCount() > 0) {
			for (int i = mg.itemCache.firstIndex;i <= mg.itemCache.lastIndex; ++i) {
				View v = mg.itemCache.get(i);
				if(v == null){
					continue;
				}
				Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
						v.getBottom());
				if (rect.contains(mg.getScrollX() + (int) x, (int) y)) {
					pos = i;
					break;
				}
			}
		}
		return pos;
	}
	
	/**
	 * The frame is drawn after the children so it sits on top, and only while this view has focus.
	 */
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);	
		if (isFocused()) {
			if(this.focusRect != null && this.focusDrawable != null){
				this.focusDrawable.setBounds(focusRect);
				this.focusDrawable.draw(canvas);
			}
		}
	}
	
	// 全局列号（包括所在页的偏移）
	public final int getViewPosOfRow(int pos){
		// With 5 x 3, position 17 is on page 17/15 = 1, so the result is 1*5 + 17%5 = 7, the
		// eighth column across all pages.
		return pos / (this.rowCount * this.columnCount) * this.columnCount + pos % this.columnCount;
	}
	
	/**
	 * Row inside its own page: with 5 x 3, position 17 gives (17%15)/5 = 0.
	 */
	public int getViewPosOfCol(int pos){
		return (pos%(this.columnCount * this.rowCount))/this.columnCount;
	}

	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if( adapter != null){
			Log.d("HGridView", CommonUtils.newBuilder("count is ").append(adapter.getCount()).toString());
		}

		// On a data change every cached view in the known range is detached and queued for reuse.
		// The range then shrinks to 0..0 so that it is rebuilt from the current page.
		if (this.dataChanged) {
			this.dataChanged = false;
			for (int i = this.itemCache.firstIndex; i <= this.itemCache.lastIndex; ++i) {
				Log.d("HGridView", "remove  " + i);
				View view = this.itemCache.views.get(i);
				if (view != null) {
					removeViewInLayout(view);
					if (this.itemCache.views.get(i) != null) {
						this.itemCache.views.remove(i);
					}
					this.itemCache.recycled.offer(view);
				}
			}
			
			this.itemCache.firstIndex = 0;
			this.itemCache.lastIndex = 0;
		}
		
		Log.d("HGridView", "onLayout");

		if (this.adapter != null && this.adapter.getCount() > 0) {
			int pageCount = getPageCount();
			// Clamps a page past the end to the last page: with 2 pages, currentPage 5 is set to 2
			// and the loop stops at 1.
			if(this.currentPage >= pageCount){
				this.currentPage = pageCount;
				for(;this.currentPage >=0; this.currentPage--){
					if(this.currentPage < pageCount){
						break;
					}
				}
			}
			// Re-anchors the scroll and scrollTarget to the page boundary, so a later goToPage
			// starts from an aligned position.
			scrollTo(HGridView.this.getWidth() * this.currentPage, 0);
			this.scrollTarget = HGridView.this.getWidth() * this.currentPage;
			if(this.onPageChangeListener != null){
				this.onPageChangeListener.onPageChanged(this.currentPage, getPageCount());
			}
			int firstPos = this.currentPage * this.columnCount * this.rowCount;
			int lastPos = firstPos + this.columnCount * this.rowCount - 1;
			if (lastPos > this.adapter.getCount() - 1) {
				lastPos = this.adapter.getCount() - 1;
			}
			
			// Cached views are reused, and missing ones come from the adapter, which may fill in a
			// recycled view. Each cell is then measured at exactly itemWidth x itemHeight and
			// placed by its global column and its in-page row.
			for (int i = firstPos; i <= lastPos; ++i) {
				View v = this.itemCache.get(i);
				if (v == null) {
					v = this.adapter.getView(i, this.itemCache.obtainRecycled(), this);
					this.itemCache.views.put(i, v);
					addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
				}
				if (v != null) {
					v.measure(
							MeasureSpec.makeMeasureSpec(
									this.itemWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(
									this.itemHeight, MeasureSpec.EXACTLY));
					int viewRow = getViewPosOfCol(i);
					int viewCol = getViewPosOfRow(i);
					int l = this.itemWidth * viewCol;
					int t = this.itemHeight * viewRow;
					int r = l + this.itemWidth;
					int b = t + this.itemHeight;
					v.layout(l, t, r, b);
				}
			}
			if(firstPos < this.itemCache.firstIndex){
				this.itemCache.firstIndex = firstPos;
			}
			if(lastPos > this.itemCache.lastIndex){
				this.itemCache.lastIndex = lastPos;
			}
			// After the data shrinks, the selection moves to the last item so that calRect can
			// find a view.
			if(this.selectedIndex >= this.adapter.getCount()){
				selectItem(this.adapter.getCount() - 1);
			}
			// Set directly, without animation, because the cells may have moved.
			this.focusRect = calRect(this.selectedIndex);
			
		}
				
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	public void setSelectedDrawable(Drawable d){
		if(d != null){
			this.focusDrawable = d;
			invalidate();
		}
	}


	/**
	 * Moving the observer means only the current adapter can trigger relayouts. dataChanged makes
	 * the next layout discard views built for the old data.
	 */
	public void setAdapter(BaseAdapter adapter){
		if(this.adapter != null){
			this.adapter.unregisterDataSetObserver(this.dataSetObserver);
		}
		this.adapter = adapter;
		if(this.adapter != null){
			this.adapter.registerDataSetObserver(this.dataSetObserver);
		}
		this.dataChanged = true;
		requestLayout();
	}



	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		
	}
	
	/**
	 * onDown returns true so the detector sees the whole gesture. Only taps and long presses are
	 * acted on; scroll and fling do not page.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Holds created item views by adapter position. firstIndex..lastIndex is the span that layout
	 * and hit testing walk, and it only widens until a data change resets it. recycled collects
	 * views removed on a data change and hands them back to the adapter as convertView.
	 */
	public class ItemCache{
		public int firstIndex = 0;
		public int lastIndex = 0;
		public SparseArray<View> views = new SparseArray<View>();
		public Queue<View> recycled = new LinkedBlockingQueue<View>();
		
		public View get(int pos){
			return (View)this.views.get(pos);
		}
		
		/**
		 * Returns null when the queue is empty, so the adapter must then create a new view.
		 */
		public View obtainRecycled() {
			if(this.recycled != null && this.recycled.size() >= 1){
				return this.recycled.poll();
			}
			return null;
		}
	}
	

	/**
	 * Indices at or past the adapter count are ignored. The frame animates from the current
	 * focusRect to the new cell's rectangle. If either rectangle is null, only selectedIndex
	 * changes, and the frame is placed by a later layout or focus gain.
	 */
	public final void selectItem(int index){
		if (this.adapter != null && index < this.adapter.getCount()) {
			this.selectedIndex = index;
			Rect r = calRect(index);
			if (r != null && this.focusRect != null){
				this.focusAnimator.start(focusRect, r, animDuration);
				invalidate();
			}
		}
	}
	
	public void onFocusChanged(boolean gain, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gain, direction, previouslyFocusedRect);
		// The first focus gain can come before any selection has set a frame, so the frame is
		// computed once here.
		if(gain && this.focusRect == null){
			this.focusRect = calRect(this.selectedIndex);
		}
		invalidate();
	}
	
	/**
	 * Key down and key up share handleKeyEvent, which tells them apart by the event action.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyEvent(event) || super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return handleKeyEvent(event) || super.onKeyUp(keyCode, event);
	}
	
	public boolean handleKeyEvent(KeyEvent event){
		if(this.adapter == null || this.adapter.getCount() == 0){
			return false;
		}
		switch(event.getKeyCode()){
			// Enter is handled only when enterKeyEnabled is set. Key down schedules
			// longPressRunnable after 800 ms. Key up either cancels it and reports a click, or, if
			// it already fired, just clears longPressed. The case returns false so the superclass
			// also sees the key.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				if(event.getAction() == KeyEvent.ACTION_DOWN && !this.longPressPending && this.enterKeyEnabled && !this.longPressed){
					this.longPressPending = true;
					removeCallbacks(this.longPressRunnable);
					postDelayed(this.longPressRunnable, 800);
				}
				if(event.getAction() == KeyEvent.ACTION_UP && this.enterKeyEnabled){
					this.longPressPending = false;
					if(!this.longPressed){
						removeCallbacks(this.longPressRunnable);
						if(this.onItemClickListener != null){
							this.onItemClickListener.onItemClick(this.selectedIndex, this.itemCache.get(this.selectedIndex));
						}
					}
					this.longPressed = false;
				}
				return false;
			case KeyEvent.KEYCODE_MENU:
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					performLongClick();
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Moves up one row within the page; the top row never leaves the page.
				if(event.getAction() == KeyEvent.ACTION_DOWN && getViewPosOfCol(this.selectedIndex) != 0){
					selectItem(this.selectedIndex - this.columnCount);
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					int position = getViewPosOfCol(this.selectedIndex);
					// Example with 5 x 3 and 12 items: from 8 (row 1), the cell below, 13, does
					// not exist. Item 11 lies in row 2, so the focus jumps to 11.
					if(position < this.rowCount - 1){
						int nextIndex = this.selectedIndex + this.columnCount;
						if(nextIndex < this.adapter.getCount()){
							selectItem(nextIndex);
							return true;
						} else if(getViewPosOfCol(this.adapter.getCount() - 1) > position){
							selectItem(this.adapter.getCount() - 1);
							return true;
						}
					}
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					int position = getViewPosOfRow(this.selectedIndex);
					// From the first column of any page after the first, the offset
					// -(columnCount*(rowCount-1))-1 lands on the last column of the same row on
					// the previous page. With 5 x 3, item 15 goes to 15-11 = 4.
					if(position % this.columnCount == 0 && this.currentPage > 0){
						if(this.currentPage > 0){
							goToPage(this.currentPage - 1, 0);
						}
						else{
							return false;
						}
						int i = -this.columnCount * (this.rowCount - 1) - 1;
						selectItem(this.selectedIndex + i);
						return true;
					} else if(this.selectedIndex > 0 && position % this.columnCount != 0){
						this.selectedIndex--;
						selectItem(this.selectedIndex);
						return true;
					}
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(event.getAction() ==  KeyEvent.ACTION_DOWN){
					int position = getViewPosOfRow(this.selectedIndex);
					// From the last column, the offset columnCount*row+1 with row = rowCount-1
					// reaches the same row, first column, of the next page. If that item does not
					// exist, row drops. With 5 x 3 and 17 items, 14+11 = 25 and 14+6 = 20 are both
					// too large, so 14+1 = 15 is selected.
					if(position % this.columnCount == this.columnCount - 1){
						if(this.currentPage < getPageCount() - 1){
							goToPage(this.currentPage + 1, 1);

							// 目标行没有元素时逐行向上查找
							int row = this.rowCount - 1;
							int i = this.columnCount * row + 1;

							while(i + this.selectedIndex >= this.adapter.getCount() && row >= 0){
								row--;
								i = this.columnCount * row + 1;
							}
							selectItem(this.selectedIndex + i);
						}
						else{
							return false;
						}
						
						return true;
					} else if(this.selectedIndex < this.adapter.getCount() - 1){
						this.selectedIndex++;
						selectItem(this.selectedIndex);
						return true;
					}
				}
				return false;
		}
		return false;
	}


	/**
	 * Marks the press as long so that the following Enter key up does not also report a click.
	 */
	public Runnable longPressRunnable = new Runnable(){
		public void run() {
			try
			{
				longPressed = true;
				longPressPending = false;
				performLongClick();
			}catch(Exception e){
				e.printStackTrace();
			}
		}		
	};
	public boolean enterKeyEnabled = false;
	
	/**
	 * Reports the selected item to the item long-click listener before the standard long-click
	 * handling. Exceptions from the listener are printed and swallowed.
	 */
	public boolean performLongClick() {
		try{
			if(this.onItemLongClickListener != null){
				this.onItemLongClickListener.onItemLongClick(selectedIndex, itemCache.get(selectedIndex));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
			
		return super.performLongClick();
	}
	
	// direction: 0 向左翻页, 其他向右翻页
	private void goToPage(int page, int direction){
		// Lays out the target page before scrolling so its cells are present during the animation,
		// and widens the cache range to include them.
		BaseAdapter adapter = this.adapter;
		if(adapter != null){
			int count = adapter.getCount();
			if(count > 0){	
				if(page >= 0){
						int col = columnCount * rowCount;
						int startIndex = page * col;
						int endIndex = (page + 1) * col - 1;
						if(endIndex >= count){
							endIndex = count - 1;
						}
						for(int i = startIndex; i <= endIndex; ++i){
							View view = itemCache.get(i);
							if(view == null){
								view = adapter.getView(i, itemCache.obtainRecycled(), this);
								itemCache.views.put(i, view);
								addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
							}
							view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
							int pageRow = getViewPosOfCol(i);
							int x = getViewPosOfRow(i) * itemWidth;
							int y = pageRow * itemHeight;
							view.layout(x, y, itemWidth + x, itemHeight + y);
						}
						if(startIndex < itemCache.firstIndex){
							itemCache.firstIndex = startIndex;
						}
						if(endIndex > itemCache.lastIndex){
							itemCache.lastIndex = endIndex;
						}
						
				}
			}
		}
		// If an earlier scroll is still running, snapping to scrollTarget first keeps each page
		// step exactly one view width.
		int x = getScrollX();
		if(x != this.scrollTarget){
			//恢复原位置
			scrollTo(this.scrollTarget, 0);
		}
		
		if(direction == 0){
			this.scroller.startScroll(getScrollX(), 0, - getWidth(), 0, 1000);
			this.scrollTarget = (getScrollX() - getWidth());
		}else{
			this.scroller.startScroll(getScrollX(), 0, getWidth(), 0, 1000);
			this.scrollTarget = (getScrollX() + getWidth());
		}
		
		invalidate();
			
		// currentPage moves by one according to direction, not by page, so callers pass the
		// neighbouring page that matches direction.
		if(direction == 0){
			--this.currentPage;
		}else{
			++this.currentPage;
		}
		if(this.onPageChangeListener != null){
			this.onPageChangeListener.onPageChanged(this.currentPage, getPageCount());
		}
	}
	
	public OnPageChangeListener onPageChangeListener;
	
	public interface OnPageChangeListener{
		void onPageChanged(int page, int totalPage);
	}

	public interface OnItemClickListener{
		void onItemClick(int pos, View item);
	}

	public interface OnItemLongClickListener{
		void onItemLongClick(int pos, View item);
	}

	public OnItemClickListener onItemClickListener;
	public OnItemLongClickListener onItemLongClickListener;
	
	public void setOnItemClickListener(OnItemClickListener l){
		this.onItemClickListener = l;
	}
	
	public void setOnItemLongClickListener(OnItemLongClickListener l){
		this.onItemLongClickListener = l;
	}
	
	public void setOnPageChangeListener(OnPageChangeListener l){
		this.onPageChangeListener = l;
	}

	/**
	 * A zero duration is what selectItem passes to focusAnimator.start.
	 */
	public void setFocusAnimable(boolean animable){
		this.animDuration = animable ? 300 : 0;
	}
}
