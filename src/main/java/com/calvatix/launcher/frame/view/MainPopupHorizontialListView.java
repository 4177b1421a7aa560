/*
 * A horizontally scrolling adapter view that creates only the items that fit on screen and
 * recycles the views that scroll off. Every touch goes to a gesture detector. Drags change
 * scrollX, flings start a Scroller animation, and taps are hit-tested against child bounds. Each
 * change ends in requestLayout, and onLayout does the real work: it clamps scrollX, drops
 * offscreen children, fills gaps from the adapter and places the children side by side. D-pad keys
 * move selectedPosition, scroll the selected item into view and mark it selected, while vertical
 * keys and a left press at item 0 are sent as messages to an optional Handler. State shared by
 * gestures, keys and layout is guarded by the view's own monitor.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class MainPopupHorizontialListView extends AdapterView {
    public static final int width = 0;
    public boolean dataChanged = false;
    /**
     * Adapter index of the item just left of the first child, so the first child shows item
     * firstPosition + 1; -1 means the first child is item 0.
     */
    public int firstPosition = -1;
    /**
     * Adapter index of the next item to append on the right, one past the last child: with
     * children for items 3 to 6, lastPosition is 7.
     */
    public int lastPosition = 0;
    /**
     * Target scroll offset in pixels; lastScrollX is the offset used by the previous layout, and
     * their difference is how far the children move.
     */
    public int scrollX;
    public int lastScrollX;
    /**
     * Largest allowed scrollX; it stays at MAX_VALUE until the last adapter item has been added
     * once.
     */
    public int maxScrollX = Integer.MAX_VALUE;
    public ListAdapter adapter;
    /**
     * Left x of the first child as of the last layout. It grows when leftmost children are dropped
     * and shrinks when children are prepended, so the remaining children keep their places.
     */
    public int leftEdge = 0;
    public Scroller scroller;
    public GestureDetector gestureDetector;
    /**
     * Views removed offscreen, handed back to the adapter as convertView in fillList.
     */
    public Queue<View> recycler = new LinkedList<View>();
    public int cachedFirstChildWidth = 0;
    /**
     * Adapter index of the D-pad selection; it is kept even when that item is not on screen.
     */
    public int selectedPosition = 0;
    public Handler handler;
    public OnItemSelectedListener onItemSelectedListener;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    
    /**
     * onChanged only sets a flag, so the next onLayout rebuilds the children but keeps the scroll
     * offset; onInvalidated resets to the start at once.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized(MainPopupHorizontialListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            synchronized(MainPopupHorizontialListView.this) {
                reset();
                removeAllViewsInLayout();
                requestLayout();
            }
            invalidate();
            requestLayout();
        }
    };
    /**
     * Posted while the scroller is still running, so each layout pass triggers the next animation
     * frame.
     */
    public Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onDown(MotionEvent e) {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onNothingSelected(MainPopupHorizontialListView.this);
            }
            // Stopping the scroller lets a touch catch a running fling. Returning true makes
            // dispatchTouchEvent claim the gesture, so the later move and up events arrive.
            return stopScrolling();
        };

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return flingFromVelocity(velocityX);
        };

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            synchronized(MainPopupHorizontialListView.this) {
                // distanceX is the previous x minus the current x, so dragging the finger 30 px
                // left adds 30 and scrolls forward; onLayout clamps the result.
                scrollX += (int) distanceX;
            }
            requestLayout();

            return true;
        };

        public boolean onSingleTapConfirmed(MotionEvent e) {
            final Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemClickListener != null) {
                        // Child i shows item firstPosition + 1 + i: with firstPosition 3, a tap on
                        // the third child (i = 2) reports item 6.
                        int itemPosition = firstPosition + 1 + i;
                        onItemClickListener.onItemClick(
                                MainPopupHorizontialListView.this, child, itemPosition,
                                adapter.getItemId(itemPosition));
                    }
                    if (onItemSelectedListener != null) {
                        int itemPosition = firstPosition + 1 + i;
                        onItemSelectedListener.onItemSelected(
                                MainPopupHorizontialListView.this, child, itemPosition,
                                adapter.getItemId(itemPosition));
                    }
                    // Only the first child that contains the point is reported.
                    break;
                }
            }

            return true;
        };

        public void onLongPress(MotionEvent e) {
            final Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemLongClickListener != null) {
                        int itemPosition = firstPosition + 1 + i;
                        onItemLongClickListener.onItemLongClick(
                                MainPopupHorizontialListView.this, child, itemPosition,
                                adapter.getItemId(itemPosition));
                    }
                    break;
                }
            }
        };
    };

    public MainPopupHorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler();
        // Creates the Scroller and GestureDetector that dispatchTouchEvent and onLayout rely on.
        reset();
    }

    /**
     * Replacing the scroller and detector discards any running fling and any partial gesture.
     * Children are not removed here, so callers follow with removeAllViewsInLayout.
     */
    public final synchronized void reset() {
        firstPosition = -1;
        lastPosition = 0;
        leftEdge = 0;
        lastScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Any adapter that is not a ListAdapter fails this cast with ClassCastException.
        setAdapter((ListAdapter) adapter);
    }

    /**
     * Moves the observer from the old adapter to the new one and clears all children, so layout
     * restarts from item 0. The adapter must not be null, since the observer is registered on it.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        synchronized(this) {
            reset();
            removeAllViewsInLayout();
            requestLayout();
        }
    }
    
    public void setHandler(Handler handler) {
    	this.handler = handler;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Touches never reach the children directly, so item clicks come only from the hit tests in
     * the gesture listener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector.onTouchEvent(ev);
        return handled;
    }

    public boolean flingFromVelocity(float velocityX) {
        synchronized(this) {
            // Velocity is negated because a leftward swipe (negative velocityX) must increase
            // scrollX. The fling is bounded to 0..maxScrollX, and onLayout reads its position on
            // each pass.
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();

        return true;
    }

    public boolean stopScrolling() {
        // The scroller stops where it is, so the next onLayout leaves scrollX unchanged.
        scroller.forceFinished(true);
        return true;
    }

    public final void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if(params == null) {
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        }

        addViewInLayout(child, viewPos, params, true);
        
        // Width is UNSPECIFIED so each item takes its own width, and height is capped at this
        // view's height; onLayout places children by these measured sizes.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    public synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        if (adapter == null) {
            return;
        }

        // A data change rebuilds every child from item 0 but restores the old offset as scrollX.
        // Because reset zeroed lastScrollX, dx becomes minus that offset, and fillList adds items
        // until the viewport is covered at that offset.
        if(dataChanged) {
            int oldCurrentX = lastScrollX;
            reset();
            removeAllViewsInLayout();
            scrollX = oldCurrentX;
            dataChanged = false;
        }

        // Returns true while a fling or startScroll is running and moves scrollX to the animated
        // position; with no animation, the dragged value stays.
        if(scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // At either bound the animation is forced to finish, which also stops the layout loop at
        // the end of this method.
        if(scrollX < 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }

        if(scrollX > maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        // Pixels to shift the children by: going from lastScrollX 100 to scrollX 140 gives dx =
        // -40, moving everything 40 px left.
        int dx = lastScrollX - scrollX;

        // Removing first puts the dropped views into recycler, so fillList can reuse them in the
        // same pass.
        removeOffscreenChildren(dx);
        fillList(dx);

        if(getChildCount() > 0) {
            // leftEdge is shifted by dx and stored; the children are then placed edge to edge from
            // it, top-aligned, using their measured sizes.
            int childLeft = dx + leftEdge;
            leftEdge = childLeft;
            for(int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                
                int childRight = childLeft + child.getMeasuredWidth();
                child.layout(childLeft, 0, childRight, child.getMeasuredHeight());
                childLeft = childRight;
            }
        }

        // Stored so the next pass shifts only by the new change.
        lastScrollX = scrollX;
        
        // While an animation runs, each pass posts another layout request; the loop ends once the
        // scroller finishes or is forced to finish at a bound.
        if(!scroller.isFinished()) {
            post(layoutRunnable);
        }
    }

    /**
     * A leftmost child leaves when its shifted right edge is at or left of 0, and its width is
     * added to leftEdge so the next child keeps its place. A rightmost child leaves when its
     * shifted left edge is at or past the width. Both kinds go to recycler, and firstPosition or
     * lastPosition is adjusted so the child-to-item mapping still holds.
     */
    public final void removeOffscreenChildren(int dx) {
        View child = getChildAt(0);    
        while(child != null && child.getRight() + dx <= 0) {
            leftEdge += child.getMeasuredWidth();
            recycler.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while(child != null && child.getLeft() + dx >= getWidth()) {
            recycler.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Appends items on the right while the last child's shifted right edge falls short of the
     * width and items remain. It then prepends items on the left while the first child's shifted
     * left edge is still right of 0 and firstPosition is at least 0.
     */
    public final void fillList(final int dx) {
        View child = getChildAt(getChildCount() - 1);
        int edge = 0;
        if(child != null) {
            edge = child.getRight();
        }
        
        while(edge + dx < getWidth() && lastPosition < adapter.getCount()) {
            child = adapter.getView(lastPosition, recycler.poll(), this);
            // Selection is drawn only with focus in non-touch (D-pad) mode, and the listener
            // receives id 0 rather than the adapter's id.
            if (hasFocus()) {
                if (!isInTouchMode()) {
                    if (lastPosition == selectedPosition) {
                        child.setSelected(true);
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(this, child, selectedPosition, 0);
                        }
                    } else {
                        child.setSelected(false);
                    }
                    
                }
            }
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            
            if(lastPosition == adapter.getCount() - 1) {
                // Known once the last item is added: with lastScrollX 0, a width of 1000 and the
                // last child's right edge at 2500, the maximum is 1500. Content narrower than the
                // view gives 0.
                maxScrollX =  lastScrollX + edge - getWidth();
                if (maxScrollX < 0) maxScrollX = 0;
            }
            
            lastPosition++;
        }

        child = getChildAt(0);
        edge = 0;
        if(child != null) {
            edge = child.getLeft();
        }
        // Prepending stops once item 0 has been added, which leaves firstPosition at -1.
        while(edge + dx > 0 && firstPosition > -1) {
            child = adapter.getView(firstPosition, recycler.poll(), this);
            if (hasFocus()) {
                if (!isInTouchMode()) {
                    if (firstPosition == selectedPosition) {
                        child.setSelected(true);
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(this, child, selectedPosition, 0);
                        }
                    } else {
                        child.setSelected(false);
                    }
                    
                }
            }
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            firstPosition--;
            // leftEdge moves left by each prepended width, so onLayout starts the row at the new
            // first child.
            leftEdge -= child.getMeasuredWidth();
        }
    }

    @Override
    public View getSelectedView() {
        // Uses the same offset as taps: firstPosition 2 and selectedPosition 5 give child index 2.
        // Returns null when the selection is outside the tracked range or maps to a negative
        // index.
        if (firstPosition <= selectedPosition && selectedPosition <= lastPosition) {
            // Convert the adapter position to a child index
        	int pos = selectedPosition;
        	if (firstPosition >= -1) {
        		pos = selectedPosition - firstPosition - 1;
        	}
            if (pos < 0) return null;
            return getChildAt(pos);
        } else {
            return null;
        }
    }
    
    

    @Override
    public void onFocusChanged(boolean gainFocus,
                               int direction,
                               Rect previouslyFocusedRect) {
    	// In D-pad mode the selection is applied again, so the highlight follows the gain or loss
    	// of focus.
    	if (!isInTouchMode()) {
            setSelection(selectedPosition);
    	}
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
    /**
     * Moves selectedPosition one step within 0..count-1 and returns true only if it changed. At
     * item 0, a left press also posts message 2 to the handler after 100 ms.
     */
    public final boolean moveSelection(int direction) {
    	switch(direction) {
    	case View.FOCUS_LEFT: {
    		if (selectedPosition == 0 && handler != null) {
    			handler.sendEmptyMessageDelayed(2, 100);
    		}
    		if (selectedPosition > 0) {
    			selectedPosition--;
    			return true;
    		}
    		break;
    		}
    	case View.FOCUS_RIGHT:
    		if (selectedPosition < adapter.getCount() - 1){
    			selectedPosition++;
    			return true;
    		}
    		break;
    	}
    	return false;
    }
    
    /**
     * Compares the screen positions of the selected child and this view, using the first child's
     * width as the item width, and scrolls by the overhang. If the item's left edge is 30 px left
     * of the view, it scrolls by -30. With no selected child, it scrolls one item width in the
     * given direction and returns true.
     */
    public final boolean scrollToSelectedVisible(int direction) {
        View selected = getSelectedView();
        if (selected != null) {
            // Scroll so that the selected view is fully visible.
        	int[] selectedLocation = new int[2];
        	selected.getLocationOnScreen(selectedLocation);
        	
        	int[] recyclerLocation = new int[2];
        	getLocationOnScreen(recyclerLocation);
        	int recyclerX = recyclerLocation[0];
        	int recyclerMaxX = recyclerLocation[0] + getWidth();

            int leftMost = selectedLocation[0];
            int rightMost = selectedLocation[0] + getFirstChildWidth();
            
        	switch (direction) {
        	case View.FOCUS_LEFT:
        		if (leftMost < recyclerX) {
        			startScrollBy(leftMost - recyclerX);
        	    	return true;
        		}
        		break;
        	case View.FOCUS_RIGHT:
        		if (rightMost > recyclerMaxX) {
        			startScrollBy(rightMost - recyclerMaxX);
        			return true;
        		}
        		break;
        	}
        } else {
        	switch (direction) {
        	case View.FOCUS_LEFT:
                startScrollBy(-getFirstChildWidth());
        		return true;
        	case View.FOCUS_RIGHT:
                startScrollBy(getFirstChildWidth());
        		return true;
        	}
        }
    	return false;
    }
    
    /**
     * Scrolls dx pixels from scrollX over 500 ms. If a scroll is already running, its remaining
     * distance is added: a final x of 800, a current x of 600 and dx 300 give a 500 px scroll.
     */
    public synchronized void startScrollBy(int dx) {
        if (!scroller.isFinished()) {
            dx += scroller.getFinalX() - scroller.getCurrX();
            scroller.extendDuration(500);
        }
        scroller.startScroll(scrollX, 0, dx, 0, 500);
        requestLayout();
    }

    // Width of the first child, cached once it is known.
	public final int getFirstChildWidth() {
		// Zero means not yet cached. With no children it returns 0, so a scroll by this width does
		// not move.
		if (cachedFirstChildWidth != 0) return cachedFirstChildWidth;
		if(getChildAt(0) != null) {
		    cachedFirstChildWidth = getChildAt(0).getWidth();
		    return cachedFirstChildWidth;
		}
		return 0;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// UP and DOWN only send messages 3 and 4 to the handler; they stay unhandled, so super
			// still sees them.
			case KeyEvent.KEYCODE_DPAD_UP:
				if (handler != null) handler.sendEmptyMessage(3);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (handler != null) handler.sendEmptyMessage(4);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = moveSelection(View.FOCUS_LEFT);
				// The non-short-circuit |= runs the scroll even when the selection moved, so the
				// list follows it; either change refreshes the highlight.
				handled |= scrollToSelectedVisible(View.FOCUS_LEFT);
				if (handled) {
					setSelection(selectedPosition);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				View selectedItem = MainPopupHorizontialListView.this.getSelectedView();
	            if (selectedItem != null && (onItemClickListener != null || onItemLongClickListener != null)) {
	                // Held keys repeat their down events; only the first press counts.
	                if(event.getRepeatCount() == 0) {
	                    // Press the item; the click is fired on key up.
	                    selectedItem.setPressed(true);
	                    handled = true;
	                }
	            }
	            break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = moveSelection(View.FOCUS_RIGHT);
				handled |= scrollToSelectedVisible(View.FOCUS_RIGHT);
				if (handled) {
					setSelection(selectedPosition);
				}
				break;
			}
		}
		
        if (handled) {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Release the press and fire the click.
                View selectedItem = MainPopupHorizontialListView.this.getSelectedView();
                // The click fires only if the matching key down pressed the item. It returns false
                // when the item was pressed but there is no click listener.
                if (selectedItem != null && selectedItem.isPressed()) {
                    selectedItem.setPressed(false);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(MainPopupHorizontialListView.this, getSelectedView(), selectedPosition, adapter.getItemId(selectedPosition));
                        return true;
                    }
                    return false;
                }
                break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setSelection(int position) {
    	// The position is stored even if the item is offscreen. pos is its child index by the same
    	// mapping as taps; -1 matches no child and clears them all. The matching child is marked
    	// only while this view has focus.
    	selectedPosition = position;
    	int pos = position;
        if (firstPosition <= selectedPosition && selectedPosition <= lastPosition) {
        	if (firstPosition >= -1) {
        		pos = position - firstPosition - 1;
        	}
        } else {
        	pos = -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
        	View item = getChildAt(i);
        	if (item != null) {
        		if (pos == i) {
        			if (hasFocus()) {
                        item.setSelected(true);
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelected(this, item, selectedPosition, 0);
                        }
        			} else {
                        item.setSelected(false);
        			}
        		} else {
        			item.setSelected(false);
        		}
        	}
        }
    }

    @Override
    public synchronized void scrollTo(int x, int y) {
        // Here x is a relative distance and y a duration in tenths of a second: scrollTo(200, 5)
        // scrolls 200 px over 500 ms, plus the remaining distance of any running scroll.
        y *= 100;
        if (!scroller.isFinished()) {
            x += scroller.getFinalX() - scroller.getCurrX();
            scroller.extendDuration(y);
        }
        scroller.startScroll(scrollX, 0, x, 0, y);
        requestLayout();
    }
}
