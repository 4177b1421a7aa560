/*
 * Lays out adapter items in one horizontally scrolling row and recycles child views as they leave
 * the viewport. Touch goes only to a GestureDetector whose listener adjusts scrollX or starts a
 * Scroller fling, while D-pad keys move selectedPosition and scroll through scrollByDistance.
 * These changes end in requestLayout, and onLayout reconciles the state. It advances the scroller,
 * clamps scrollX to 0..maxScrollX, derives the shift dx from lastScrollX, drops off-screen
 * children, fills gaps from the adapter and places the row. firstPosition and lastPosition bracket
 * the visible children, so child i shows adapter position firstPosition + 1 + i.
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontialListView extends AdapterView {
    /**
     * Equals 0; reset sets firstPosition one below it and the other counters to it.
     */
    public static final int DEFAULT_INDEX = -0;
    /**
     * Extra left padding in pixels that onLayout adds to every child's x position, on top of
     * leftEdgeOffset.
     */
    private static final int SCROLL_OFFSET = 50;
    /**
     * Duration in ms of scrollByDistance animations, and of the extension added when one is
     * already running.
     */
    private static final int ANIMATION_DURATION = 500;

    public OnItemSelectedListener onItemSelectedListener;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public ListAdapter adapter;

    public GestureDetector gestureDetector;
    public Scroller scroller;

    /**
     * Adapter position just left of the first child, -1 when item 0 is the first child; the left
     * fill loop in fillList stops there.
     */
    public int firstPosition = -1;
    /**
     * Adapter position one past the last child, i.e. the next item fillList appends.
     */
    public int lastPosition = 0;
    /**
     * Target scroll position set by gestures and the scroller. lastScrollX holds the value applied
     * at the previous layout, and the difference between the two is how far the children move.
     */
    public int scrollX;
    public int lastScrollX;
    /**
     * Stays at Integer.MAX_VALUE until fillList adds the adapter's last item, so scrolling right
     * has no bound until the end of the data has been laid out.
     */
    public int maxScrollX = Integer.MAX_VALUE;
    /**
     * Left x of the first child, not counting SCROLL_OFFSET. It goes negative as the row scrolls
     * left and is adjusted by the width of each removed or prepended child.
     */
    public int leftEdgeOffset = 0;

    /**
     * Children removed by removeNonVisibleViews, passed back to adapter.getView as convertView.
     * poll returns null when the queue is empty, and the adapter then builds a new view.
     */
    public Queue<View> recycleQueue = new LinkedList<View>();
    public int selectedPosition = 0;
    /**
     * Set by the observer and consumed by onLayout, which rebuilds the row on its next pass.
     */
    public boolean dataChanged = false;

    /**
     * Width read once by getFirstChildWidth. reset does not clear it, so it stays in use after
     * data changes.
     */
    public int cachedChildWidth = 0;

    public DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            synchronized (HorizontialListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            synchronized (HorizontialListView.this) {
                reset();
                removeAllViewsInLayout();
                requestLayout();
            }
            invalidate();
            requestLayout();
        }
    };

    /**
     * Set by LongPressRunnable when the listener consumed a long press, so onKeyUp skips the click
     * for that key press.
     */
    public boolean longPressHandled = false;
    public LongPressRunnable pendingLongPress = null;
    public Handler handler = new Handler();
    /**
     * Posted from onLayout while the scroller runs, so each frame triggers another layout that
     * reads the next scroller position.
     */
    public Runnable layoutRunnable = new Runnable() {
        public void run() {
            requestLayout();
        }
    };
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Reports that nothing is selected and halts any fling. Returning true lets the detector
        // deliver the rest of the gesture.
        public boolean onDown(MotionEvent e) {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onNothingSelected(HorizontialListView.this);
            }
            return stopFling();
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return flingScroll(velocityX);
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            synchronized (HorizontialListView.this) {
                // distanceX is positive when the finger moves left, which raises scrollX so the
                // content follows the finger.
                scrollX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        // Hit-tests children by their laid-out bounds and reports the first one containing the
        // tap. A tap between or outside children reports nothing.
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontialListView.this,
                                child, firstPosition + 1 + i,
                                adapter.getItemId(firstPosition + 1 + i));
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(
                                HorizontialListView.this, child,
                                firstPosition + 1 + i,
                                adapter.getItemId(firstPosition + 1 + i));
                    }
                    break;
                }
            }
            return true;
        }

        // Uses the same hit test as a tap, but only the long-click listener is told, and its
        // return value is ignored.
        public void onLongPress(MotionEvent e) {
            Rect viewRect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                if (viewRect.contains((int) e.getX(), (int) e.getY())) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontialListView.this, child, firstPosition + 1 + i, adapter.getItemId(firstPosition + 1 + i));
                    }
                    break;
                }
            }
        }
    };

    public HorizontialListView(Context context, AttributeSet attr) {
        super(context, attr);
        // reset creates the scroller and gesture detector, so it must run before any touch or
        // layout uses them.
        reset();
    }

    /**
     * With no layout params, the child is measured AT_MOST the list's size and given MATCH_PARENT
     * params. Params with a MATCH_PARENT or WRAP_CONTENT size are also measured AT_MOST. Otherwise
     * their width and height are used as EXACTLY sizes.
     */
    public final void addAndMeasureView(View child, int layoutIndex) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null || params.width < 0 || params.height < 0) {
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
                    MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                    getHeight(), MeasureSpec.AT_MOST));
        } else {
            child.measure(
                    MeasureSpec.makeMeasureSpec(params.width,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(params.height,
                            MeasureSpec.EXACTLY));
        }
        // Adds the child without requesting another layout, which matters because this runs inside
        // onLayout. Index -1 appends and index 0 prepends.
        addViewInLayout(child, layoutIndex, params, true);
    }

    /**
     * Scrolls just enough to bring a partly hidden selected child fully into view, comparing
     * screen coordinates of the list and the child and taking getFirstChildWidth as the child's
     * width. Example: the list is at x 0 with width 1000 and the selected child at x 950 with
     * width 120. Its right edge, 1070, exceeds 1000, so the row scrolls by 70. Returns false when
     * the child already fits.
     */
    public final boolean scrollToNextSelection(int direction) {
        boolean result = false;
        View view = getSelectedView();
        if (view != null) {
            int[] coords = new int[2];
            view.getLocationOnScreen(coords);
            int[] listCoords = new int[2];
            HorizontialListView.this.getLocationOnScreen(listCoords);
            int left = listCoords[0];
            int right = listCoords[0] + HorizontialListView.this.getWidth();
            int selRectLeft = coords[0];
            int selRectRight = coords[0] + getFirstChildWidth();
            switch (direction) {
                case View.FOCUS_LEFT:
                    if (selRectLeft < left) {
                        scrollByDistance(selRectLeft - left);
                        result = true;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    if (selRectRight > right) {
                        scrollByDistance(selRectRight - right);
                        result = true;
                    }
                    break;
            }
        } else {
            // With the selection not among the children, scrolls one child width in the key's
            // direction without checking edges.
            switch (direction) {
                case View.FOCUS_LEFT:
                    scrollByDistance(-getFirstChildWidth());
                    result = true;
                    break;

                case View.FOCUS_RIGHT:
                    scrollByDistance(getFirstChildWidth());
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Appends items on the right until the last child's right edge, shifted by the pending dx,
     * reaches the view width. It then prepends items on the left until the first child's left edge
     * passes 0. lastPosition and firstPosition move outward with each added view. Children are
     * measured here but placed by onLayout.
     */
    public final void fillList(final int dx) {
        int fillPosition;
        View leftChild = getChildAt(getChildCount() - 1);
        int edge = (leftChild != null) ? leftChild.getRight() : 0;
        while (edge + dx < getWidth() && lastPosition < adapter.getCount()) {
            View child = adapter.getView(lastPosition,
                    recycleQueue.poll(), this);
            // The selected state is set here only during key navigation with focus. In touch mode
            // views keep whatever selected state the adapter gave them.
            if (hasFocus() && !isInTouchMode()) {
                fillPosition = lastPosition;
                if (fillPosition == selectedPosition) {
                    child.setSelected(true);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontialListView.this, child, selectedPosition, 0);
                    }
                } else {
                    child.setSelected(false);
                }
            }
            addAndMeasureView(child, -1);
            edge += child.getMeasuredWidth();
            // Once the final item is placed, the scroll limit is where its right edge meets the
            // view's right edge. With lastScrollX 0, edge 1500 and width 1000, maxScrollX becomes
            // 500. Content narrower than the view gives a negative value, which is clamped to 0.
            if (lastPosition == adapter.getCount() - 1) {
                maxScrollX = lastScrollX + edge - getWidth();
                if (maxScrollX < 0) {
                    maxScrollX = 0;
                }
            }
            lastPosition++;
        }
        View rightChild = getChildAt(0);
        edge = (rightChild != null) ? rightChild.getLeft() : 0;
        while (edge + dx > 0 && firstPosition > -1) {
            View child = adapter.getView(firstPosition,
                    recycleQueue.poll(), this);
            if (hasFocus() && !isInTouchMode()) {
                fillPosition = firstPosition;
                if (fillPosition == selectedPosition) {
                    child.setSelected(true);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontialListView.this, child, selectedPosition, 0);
                    }
                } else {
                    child.setSelected(false);
                }
            }
            addAndMeasureView(child, 0);
            edge -= child.getMeasuredWidth();
            firstPosition--;
            // Moves the row's left edge by the prepended width so the existing children stay where
            // they are.
            leftEdgeOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Returns the cached width when it is nonzero. Otherwise it reads the first child's current
     * width into the cache, and returns 0 when there are no children.
     */
    public final int getFirstChildWidth() {
        int result = 0;
        if (cachedChildWidth != 0) {
            result = cachedChildWidth;
        } else {
            if (getChildAt(0) != null) {
                cachedChildWidth = getChildAt(0).getWidth();
                result = cachedChildWidth;
            }
        }
        return result;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes to the detector and none is dispatched to the children, so item
        // clicks from touch come only through the gesture listener.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Returns the row to its start and recreates the scroller and detector, which also drops any
     * running fling. Children, the recycle queue and selectedPosition are left for the callers to
     * handle.
     */
    public final synchronized void reset() {
        firstPosition = DEFAULT_INDEX - 1;
        lastPosition = DEFAULT_INDEX;
        leftEdgeOffset = DEFAULT_INDEX;
        lastScrollX = DEFAULT_INDEX;
        scrollX = DEFAULT_INDEX;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public boolean stopFling() {
        scroller.forceFinished(true);
        // Always true, so onDown reports the gesture as consumed.
        return true;
    }

    /**
     * The velocity is negated because a leftward fling, which has negative velocity, must increase
     * scrollX. The fling is bounded to 0..maxScrollX, and onLayout pulls each position from the
     * scroller.
     */
    public boolean flingScroll(float velocityX) {
        synchronized (HorizontialListView.this) {
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0,
                    0);
        }
        requestLayout();
        return true;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Maps selectedPosition to a child index and returns null when the selection lies outside the
     * visible range. Key handling uses the null to choose between the two ways of scrolling in
     * scrollToNextSelection.
     */
    public View getSelectedView() {
        int position = selectedPosition;
        View view = null;
        if (firstPosition <= selectedPosition
                && selectedPosition <= lastPosition) {
            if (firstPosition >= DEFAULT_INDEX - 1) {
                position = selectedPosition - firstPosition - 1;
            }
            if (position >= 0) {
                view = getChildAt(position);
            }
        }
        return view;
    }

    /**
     * Runs before fillList in each layout. It drops children that will lie wholly off the left or
     * right edge after shifting by dx, queues them for reuse and moves firstPosition or
     * lastPosition inward. Left removals add their width to leftEdgeOffset so the remaining
     * children keep their place.
     */
    public final void removeNonVisibleViews(final int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            leftEdgeOffset += child.getMeasuredWidth();
            recycleQueue.offer(child);
            removeViewInLayout(child);
            firstPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycleQueue.offer(child);
            removeViewInLayout(child);
            lastPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Keeps the selection within 0..count-1 and returns false at either end so the caller knows
     * nothing moved.
     */
    public final boolean moveSelection(int direction) {
        boolean result = false;
        switch (direction) {
            case View.FOCUS_LEFT:
                if (selectedPosition > 0) {
                    selectedPosition--;
                    result = true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (selectedPosition < adapter.getCount() - 1) {
                    selectedPosition++;
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    public synchronized void scrollByDistance(int dx) {
        // A scroll still in flight is folded into the new one, so repeated key presses add up
        // instead of restarting from a partial target.
        if (!scroller.isFinished()) {
            dx += scroller.getFinalX() - scroller.getCurrX();
            scroller.extendDuration(ANIMATION_DURATION);
        }
        // For example, dx 300 with 120 px still pending starts a 420 px scroll.
        scroller.startScroll(scrollX, 0, dx, 0,
                ANIMATION_DURATION);
        requestLayout();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
        // In key mode, a focus change reapplies the selected state to the matching child.
        if (!isInTouchMode()) {
            setSelection(selectedPosition);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The non-short-circuit | makes both calls run, so the selection moves and the
                    // row scrolls on the same key press. With || the scroll would be skipped
                    // whenever the selection moved.
                    result = moveSelection(View.FOCUS_LEFT)
                            | scrollToNextSelection(View.FOCUS_LEFT);
                    if (result)
                        setSelection(selectedPosition);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    result = moveSelection(View.FOCUS_RIGHT)
                            | scrollToNextSelection(View.FOCUS_RIGHT);
                    if (result)
                        setSelection(selectedPosition);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter presses the selected view and, if a long-click listener exists,
                    // schedules LongPressRunnable after the system long-press timeout. Repeats are
                    // ignored, so the timer starts once per press, and returning true consumes the
                    // key.
                    View selectedView = getSelectedView();
                    if (selectedView != null) {
                        if (onItemClickListener != null ||
                                onItemLongClickListener != null) {
                            if (event.getRepeatCount() == 0) {
                                selectedView.setPressed(true);
                                if (onItemLongClickListener != null) {
                                    longPressHandled = false;
                                    if (pendingLongPress == null) {
                                        pendingLongPress = new LongPressRunnable();
                                    }
                                    pendingLongPress.pressedView = selectedView;
                                    handler.postDelayed(pendingLongPress,
                                            ViewConfiguration.getLongPressTimeout());
                                }
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        if (result) {
            return true;
        } else {
            // Unhandled keys reach the AdapterView default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The click fires on release only if the long press did not fire first, and the pending
        // runnable is cancelled so it cannot fire afterwards. With no click listener it returns
        // false, so the key goes unconsumed. After a handled long press the event falls through to
        // super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    View view = getSelectedView();
                    if (view != null && view.isPressed()) {
                        view.setPressed(false);
                        if (!longPressHandled) {
                            if (pendingLongPress != null) {
                                handler.removeCallbacks(pendingLongPress);
                            }
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(
                                        HorizontialListView.this,
                                        getSelectedView(),
                                        selectedPosition,
                                        adapter.getItemId(selectedPosition));
                                return true;
                            }
                            return false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public synchronized void onLayout(boolean changed, int left,
                                      int top, int right, int bottom) {
        // Example of the shift: lastScrollX 100 and scrollX 160 give dx -60, so each child moves
        // 60 px left.
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null)
            return;

        // The rebuild after a data change keeps the old position. reset zeroes lastScrollX and
        // scrollX is then restored, so dx is minus that position. With 300, fillList adds items
        // until they cover the width plus 300, and the row starts at -300 + SCROLL_OFFSET.
        if (dataChanged) {
            int lastX = lastScrollX;
            reset();
            removeAllViewsInLayout();
            scrollX = lastX;
            dataChanged = false;
        }

        // computeScrollOffset advances the animation; while it runs, its position replaces any
        // gesture-set scrollX.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // Clamping also stops the scroller, so a fling past either end halts instead of pushing
        // further.
        if (scrollX < 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }

        if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        int dx = lastScrollX - scrollX;
        removeNonVisibleViews(dx);
        fillList(dx);
        if (getChildCount() > 0) {
            // The compound assignment stores the shift in leftEdgeOffset. SCROLL_OFFSET is added
            // only to the local copy, so it never accumulates.
            int childLeft = leftEdgeOffset += dx;
            int paddingLeft = SCROLL_OFFSET;
            childLeft += paddingLeft;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Children are centred vertically: a 120 px child in a 200 px tall list gets top
                // 40.
                int childTop = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth;
            }
        }
        lastScrollX = scrollX;
        // Keeps layouts coming until the scroller finishes.
        if (!scroller.isFinished()) {
            post(layoutRunnable);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Casts, so an adapter that is not a ListAdapter throws ClassCastException.
        setAdapter((ListAdapter) adapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        // Marks only the child at the selection's index as selected, and only while the view has
        // focus, notifying the listener with id 0. A selection outside the visible range maps to
        // index 0, so the first child gets the selected state.
        selectedPosition = position;
        int selectedOffset;
        if (firstPosition <= selectedPosition
                && selectedPosition <= lastPosition) {
            if (firstPosition >= DEFAULT_INDEX - 1) {
                selectedOffset = selectedPosition - firstPosition - 1;
            } else {
                selectedOffset = selectedPosition;
            }
        } else {
            selectedOffset = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null)
                continue;
            if (selectedOffset == i) {
                if (hasFocus()) {
                    child.setSelected(true);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontialListView.this, child, selectedPosition, 0);
                    }
                } else {
                    child.setSelected(false);
                }
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Posted from onKeyDown. It acts only if the view is still pressed, that is, the key has not
     * yet been released.
     */
    public class LongPressRunnable implements Runnable {
        public View pressedView;

        public void run() {
            if (pressedView != null && pressedView.isPressed()) {
                boolean handled = false;
                if (onItemLongClickListener != null) {
                    handled = onItemLongClickListener.onItemLongClick(
                            HorizontialListView.this,
                            getSelectedView(),
                            selectedPosition,
                            adapter.getItemId(selectedPosition));
                }
                if (handled) {
                    longPressHandled = true;
                }
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters the observer from the previous adapter so its changes stop reaching this
        // view. It then registers on the new one and clears all children and scroll state.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        synchronized (this) {
            reset();
            removeAllViewsInLayout();
            requestLayout();
        }
    }
}
