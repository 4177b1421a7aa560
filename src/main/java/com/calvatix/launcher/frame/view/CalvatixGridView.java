/*
 * Lays out adapter items as a grid of fixed-size cells, creating views only for rows that cross
 * the scrolled viewport and moving off-screen views to a scrap stack for reuse. Touch input goes
 * through a GestureDetector: dragging scrolls the view directly, while flings and the mouse wheel
 * drive an OverScroller that computeScroll feeds back into scrollTo. Every scrollTo recomputes the
 * visible range. D-pad keys move the selected position by one cell or one row, and
 * scrollUpBy/scrollDownBy animate toward a target scroll kept in mEndY. Adapter changes set
 * mDataChanged, so the next layout drops every child and rebuilds.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.Stack;

import unnamed.ItemClickCallback;
import unnamed.ItemLongClickCallback;
import unnamed.ScreenScaler;

public class CalvatixGridView extends FrameLayout {
    /**
     * Cell size in pixels; children are measured EXACTLY at these values after truncation to int.
     */
    public float mItemWidth = 200;
    public float mItemHeight = 200;
    /**
     * Gaps between columns and between rows; one row pitch is mItemHeight + mRowSpace, e.g. 200 +
     * 8 = 208.
     */
    public float mColumnSpace = 6;
    public float mRowSpace = 8;
    
    public GestureDetector mGestureDetector;
    public BaseAdapter mAdapter;
    
    public ViewRecycler mRecycler = new ViewRecycler();
    
    /**
     * Position p sits in row p / mColumnCount and column p % mColumnCount, e.g. position 12 with 5
     * columns is row 2, column 2.
     */
    public int mColumnCount = 5;
    
    /**
     * Inclusive range of positions laid out by the last updateVisibleChildren pass; the removal
     * loops in onLayout walk this range.
     */
    public int mFirstVisible = 0;
    public int mLastVisible = 0;
    
    /**
     * Keyboard selection; onLayout clamps it to the last item when the view is focused and the
     * data has shrunk.
     */
    public int mSelectedPos = 0;
    public float mPaddingTop = 8;
    public float mPaddingLeft = 3;
    
    /**
     * Set by the data observer and setAdapter, and cleared by the next onLayout after it has
     * removed every visible child.
     */
    public boolean mDataChanged = false;
    
    public OverScroller mScroller;

    public boolean mIsLongPressed = false;
    public boolean mIsLongPressPending = false;

    /**
     * Position under the current touch press, or -100 for none, the same value pointToPosition
     * returns on a miss.
     */
    public int mCurPressedPosition = -100;

    public OnItemClickListener mItemClickListener;

    public OnItemLongClickListener mItemLongClickListener;

    public CalvatixGridView(Context context, AttributeSet attr) {
        super(context, attr);
        // The detector calls mGestureListener, which is assigned in a field initializer and so
        // already exists when this constructor body runs.
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mScroller = new OverScroller(context);
    }
    
    public GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The click is reported before the press highlight is removed, so the listener sees
            // the child while it is still selected.
            if(mItemClickListener != null && mCurPressedPosition != -100){
                View child = mRecycler.getActiveView(mCurPressedPosition);
                ((ItemClickCallback) mItemClickListener).onItemClick(mCurPressedPosition, child);
            }
            if (mCurPressedPosition != -100) {
                onItemDeselected(mCurPressedPosition, mRecycler.getActiveView(mCurPressedPosition));
                mCurPressedPosition = -100;
            }
            return false;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // distanceY is positive when the finger moves up, which scrolls content further down;
            // scrollBy goes through the scrollTo override, so children are refreshed.
            CalvatixGridView.this.scrollBy(0, (int)distanceY);
            // Any drag cancels the press highlight, so the later tap-up finds -100 and reports no
            // click.
            if (mCurPressedPosition != -100) {
                onItemDeselected(mCurPressedPosition, mRecycler.getActiveView(mCurPressedPosition));
                mCurPressedPosition = -100;
            }
            return false;
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
            
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
            if(mItemLongClickListener != null && mCurPressedPosition != -100){
                View child = mRecycler.getActiveView(mCurPressedPosition);
                ((ItemLongClickCallback) mItemLongClickListener).onItemLongClick(mCurPressedPosition, child);
            }
            if (mCurPressedPosition != -100) {
                onItemDeselected(mCurPressedPosition, mRecycler.getActiveView(mCurPressedPosition));
                mCurPressedPosition = -100;
            }
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            // Velocity is negated because an upward swipe has negative velocityY but must raise
            // scrollY; the range is 0 to content height minus view height, with 500 px of vertical
            // overscroll.
            mScroller.fling(0, getScrollY(), 0, -(int)velocityY, 0, 0, 0,
                    getContentHeight() - getHeight(), 0, 500);
            // Invalidating makes the framework call computeScroll, which advances the fling frame
            // by frame.
            invalidate();
            return false;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling, so content stays under the finger.
            mScroller.forceFinished(true);
            int pos = pointToPosition((int)e.getX(), (int)e.getY());
            if (pos != -100) {
                mCurPressedPosition = pos;
                onItemSelected(pos, mRecycler.getActiveView(pos));
            }
            // Returning true here is what makes GestureDetector keep receiving the rest of the
            // gesture.
            return true;
        }
    };
    
    public DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The rebuild is deferred to onLayout instead of removing views from inside the
            // observer callback.
            mDataChanged = true;
            requestLayout();
        }
        
        @Override
        public void onInvalidated() {
            
        }
    };
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child in the old visible range is removed and pushed to scrap, so views bound to
        // stale data are rebound via getView.
        if (mDataChanged) { // complete remove view when data changed
            mDataChanged = false;
            for (int i = mFirstVisible; i <= mLastVisible; i++) {
                View child = mRecycler.getActiveView(i);
                if (child != null) {
                    child.clearAnimation();
                    removeViewInLayout(child);
                    mRecycler.recycleView(i);
                }
            }
            mFirstVisible = 0;
            mLastVisible = 0;
        }
        if (mAdapter != null) {
            // With an empty adapter, updateVisibleChildren returns early, so children left from
            // the old data are cleared here.
            if (mAdapter.getCount() == 0) {
                for (int i = mFirstVisible; i <= mLastVisible; i++) {
                    View child = mRecycler.getActiveView(i);
                    if (child != null) {
                        child.clearAnimation();
                        removeViewInLayout(child);
                        mRecycler.recycleView(i);
                    }
                }
                mFirstVisible = 0;
                mLastVisible = 0;
            }
        }
        updateVisibleChildren();
        // Re-applies the selection after layout, clamped to the last item; e.g. 10 items with
        // mSelectedPos 14 selects 9.
        if (this.isFocused()) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                if (mSelectedPos < mAdapter.getCount()) {
                    selectPosition(mSelectedPos);
                }else{
                    selectPosition(mAdapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every scroll path (drag, fling, key animation) ends here, so the visible children always
     * follow the scroll position.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        updateVisibleChildren();
    }
    
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        // The hooks run only if a view for the selected position is currently laid out.
        int position = mSelectedPos;
        View v = mRecycler.getActiveView(position);
        if (v != null) {
            if (gainFocus) {
                onItemSelected(position, v);
            }else {
                onItemDeselected(position, v);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
    
    public void setItemWidthAndHeight(float width, float height) {
        mItemWidth = width;
        mItemHeight = height;
    }
    
    public void setPadding(float left, float top) {
        mPaddingLeft = left;
        mPaddingTop = top;
    }
    
    public void setSpacing(float columnSpace, float rowSpace) {
        mColumnSpace = columnSpace;
        mRowSpace = rowSpace;
    }
    
    /**
     * Only position 0 resets the scroll and the key-scroll target; other positions are selected
     * without scrolling, and with no data only the scroll is reset.
     */
    public void setSelectedInSight(int position) {
        if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
            if (position >= 0 && position < mAdapter.getCount()) {
                if (position == 0) {
                    scrollTo(0, 0);
                    mEndY = 0;
                }
            }
            selectPosition(position);
        } else {
            scrollTo(0, 0);
            mEndY = 0;
        }
    }
    
    /**
     * The old selection is deselected before the range check, so an out-of-range position leaves
     * mSelectedPos unchanged but unhighlighted; either hook may get a null view if the position is
     * off screen.
     */
    public void selectPosition(int position) {
        if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
            int count = mAdapter.getCount();
            if (mSelectedPos >= 0 && mSelectedPos < count) {
                onItemDeselected(mSelectedPos, mRecycler.getActiveView(mSelectedPos));
            }
            if (position >= 0 && position < count) {
                mSelectedPos = position;
                onItemSelected(mSelectedPos, mRecycler.getActiveView(mSelectedPos));
            }
        }
    }
    
    /**
     * Hook for subclasses; child is null when the position has no laid-out view.
     */
    public void onItemSelected(int position, View child) {
    }
    
    public void onItemDeselected(int position, View child) {
    }

    /**
     * Moves the observer from the old adapter to the new one and forces a full rebuild; setting
     * the same adapter again does nothing.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mDataSetObserver);
            }
            mDataChanged = true;
            this.requestLayout();
        }
    }
    
    @Override
    public boolean performLongClick() {
        // Reports the keyboard selection rather than a touched position; exceptions thrown by the
        // listener are printed and not rethrown.
        try {
            if (mItemLongClickListener != null) {
                View child = mRecycler.getActiveView(mSelectedPos);
                ((ItemLongClickCallback) mItemLongClickListener).onItemLongClick(mSelectedPos, child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }
    
    public Runnable mPressReadyTask = new Runnable() {
        @Override
        public void run() {
            // Sets mOnPressReady; until it is true, the center/enter branch in handleKeyEvent
            // neither arms the long-press timer nor reports a click on key up.
            mOnPressReady = true;
        }
    };
    
    public Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Setting mIsLongPressed first stops the following key up from also reporting a
                // click.
                mIsLongPressed = true;
                mIsLongPressPending = false;
                performLongClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    public boolean mOnPressReady = false;
    /**
     * Called from both onKeyDown and onKeyUp, so each case checks the event action itself.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A key scroll still animating is jumped to its target first, so the next move is
                // computed from mEndY rather than from a mid-animation position.
                if (mEndY != getScrollY()) {
                    if (mScroller != null) {
                        mScroller.forceFinished(true);
                    }
                    scrollTo(0, mEndY);
                }
                if (mAdapter == null || mSelectedPos >= mAdapter.getCount()) {
                    break;
                }
                // Up moves one row, e.g. 7 to 2 with 5 columns; the first row (0 to 4) has nowhere
                // to go and the key is not consumed.
                int newpos = mSelectedPos - mColumnCount;
                boolean overtop = (mAdapter != null && mAdapter.getCount() > 0 &&
                        mSelectedPos < mColumnCount);
                if (overtop || newpos < 0) {
                    break;
                }
                // A row that is already fully visible needs no scroll; otherwise the view scrolls
                // up one row pitch while selecting.
                if (isItemFullyVisible(newpos)) {
                    selectPosition(newpos);
                }else{
                    int offset = scrollUpBy();
                    selectPosition(newpos);
                    if (offset != 0) {
                        if (mScrollChangeListener != null) {
                            mScrollChangeListener.onScrollChanged();
                        }
                    }
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mEndY != getScrollY()) {
                    if (mScroller != null) {
                        mScroller.forceFinished(true);
                    }
                    scrollTo(0, mEndY);
                }
                if (mAdapter == null || mSelectedPos >= mAdapter.getCount()) {
                    break;
                }
                int count = mAdapter.getCount();
                int newpos = mSelectedPos + mColumnCount;
                // True when the selection is in the last row; e.g. 13 items with 5 columns gives
                // last row 12/5 = 2, so selecting 11 (11/5 = 2) bounces.
                boolean overbottom = (mAdapter != null && mAdapter.getCount() > 0 &&
                        (mAdapter.getCount() - 1) / mColumnCount == mSelectedPos / mColumnCount);
                if (overbottom) {
                    // The bounce moves the whole grid up by 5% of its own height for 100 ms and
                    // plays back once in reverse.
                    TranslateAnimation ta = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, -0.05f);
                    ta.setDuration(100);
                    ta.setRepeatCount(1);
                    ta.setRepeatMode(Animation.REVERSE);
                    this.startAnimation(ta);
                    break;
                }
                // The move is clamped to the last item, e.g. 13 items with 8 selected gives 13,
                // which becomes 12.
                if (newpos >= count) {
                    newpos = count - 1;
                }
                if (isItemFullyVisible(newpos)) {
                    selectPosition(newpos);
                }else{
                    // getItemOffset gives how far the target row's bottom lies below the viewport,
                    // which is exactly the scroll distance needed.
                    int off = scrollDownBy(getItemOffset(newpos));
                    selectPosition(newpos);
                    if (off != 0) {
                        if (mScrollChangeListener != null) {
                            mScrollChangeListener.onScrollChanged();
                        }
                    }
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mEndY != getScrollY()) {
                    if (mScroller != null) {
                        mScroller.forceFinished(true);
                    }
                    scrollTo(0, mEndY);
                }
                if ((mAdapter == null) || (mAdapter.getCount() <= 0)) {
                    break;
                }
                // Left may wrap to the end of the previous row, which may need the view to scroll
                // up one row.
                int newpos = mSelectedPos - 1;
                if (newpos >= 0) {
                    if (isItemFullyVisible(newpos)) {
                        selectPosition(newpos);
                    }else{
                        int offset = scrollUpBy();
                        selectPosition(newpos);
                        if (offset != 0) {
                            if (mScrollChangeListener != null) {
                                mScrollChangeListener.onScrollChanged();
                            }
                        }
                    }
                    return true;
                }else{
                    // At position 0 there is no item to move to, but the view still scrolls up one
                    // row if it is not already at the top.
                    scrollUpBy();
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mEndY != getScrollY()) {
                    if (mScroller != null) {
                        mScroller.forceFinished(true);
                    }
                    scrollTo(0, mEndY);
                }
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    int count = mAdapter.getCount();
                    int newpos = mSelectedPos + 1;
                    if (newpos >= count) {
                        break;
                    }
                    if (isItemFullyVisible(newpos)) {
                        selectPosition(newpos);
                    }else{
                        int offset = scrollDownBy(getItemOffset(newpos));
                        selectPosition(newpos);
                        if (offset != 0) {
                            if (mScrollChangeListener != null) {
                                mScrollChangeListener.onScrollChanged();
                            }
                        }
                    }
                    // Returns false even after moving, so onKeyDown also passes the event to
                    // FrameLayout.
                    return false;
                }
            }
            break;
            
        case KeyEvent.KEYCODE_MENU:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Menu opens the long-click path for the current selection, the same as holding
                // center.
                performLongClick();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_NUMPAD_ENTER:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Key down arms an 800 ms long-press timer once; mIsLongPressPending stops key
                // repeats from restarting it.
                if (!mIsLongPressPending && mOnPressReady && !mIsLongPressed) {
                    mIsLongPressPending = true;
                    removeCallbacks(mLongPressTask);
                    postDelayed(mLongPressTask, 800);
                }
            }
            // On key up, if the timer has not fired it is cancelled and a plain click is reported;
            // mIsLongPressed is reset for the next press.
            if (event.getAction() == KeyEvent.ACTION_UP && mOnPressReady) {
                mIsLongPressPending = false;
                if (!mIsLongPressed) {
                    // not longpress
                    removeCallbacks(mLongPressTask);
                    if (mItemClickListener != null) {
                        int position = mSelectedPos;
                        View child = mRecycler.getActiveView(position);
                        ((ItemClickCallback) mItemClickListener).onItemClick(position, child);
                    }
                }
                mIsLongPressed = false;
            }
            break;
        }
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event) || super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // add mouse scroll feture
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL:
                    // The wheel axis is scaled by 120 and negated into a fling velocity, e.g.
                    // AXIS_VSCROLL -1 gives 120, scrolling down.
                    int vScroll = -(int) (event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 120);
                    mScroller.fling(0, getScrollY(), 0, vScroll, 0, 0, 0,
                        getContentHeight() - getHeight(), 0, 500);
                    invalidate();
                    return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Converts view coordinates to content coordinates and hit-tests only the laid-out children in
     * the visible range, returning -100 on a miss.
     */
    public int pointToPosition(int x, int y) {
        x += getScrollX();
        y += getScrollY();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            for (int pos = mFirstVisible; pos <= mLastVisible; pos++) {
                View child = this.mRecycler.getActiveView(pos);
                if (child == null) {
                    continue;
                }
                Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (bounds.contains(x, y)) {
                    return pos;
                }
            }
        }
        return -100;
    }
    
    /**
     * Distance from the viewport bottom to the bottom of the item's row; e.g. padding 8, item 200,
     * row gap 8, 5 columns, position 12 (row 2), scroll 0, height 400 gives 8 + 416 + 200 - 400 =
     * 224. It is 0 when the row already ends inside.
     */
    public final int getItemOffset(int position) {
        if (mAdapter == null || mAdapter.getCount() <= 0 || position < 0 ||
                position >= mAdapter.getCount()) {
            return 0;
        }
        int top = (int)(mPaddingTop + (mItemHeight + mRowSpace) * (position / mColumnCount) +
                mItemHeight - getScrollY() - getHeight());
        return top > 0 ? top : 0;
    }
    
    /**
     * Uses the child's laid-out bounds in content coordinates; it is false when no view exists for
     * the position.
     */
    public final boolean isItemFullyVisible(int position) {
        View child = mRecycler.activeViews.get(position);
        if (child == null) {
            return false;
        }
        if (child.getTop() >= this.getScrollY() &&
                child.getBottom() <= this.getScrollY() + getHeight()) {
            return true;
        }
        return false;
    }
    
    /**
     * Computes the first and last positions whose rows cross the viewport, lays out missing views
     * there, and recycles views that left the range.
     */
    public final void updateVisibleChildren() {
        if ((mAdapter == null) || (mAdapter.getCount() <= 0)) {
            return;
        }
        int count = mAdapter.getCount();
        int top = getScrollY();
        int first = 0;
        int last = 0;
        if (top <= 0) {
            first = 0;
        } else {
            // The first visible row ignores top padding and truncates the pitch to int; e.g.
            // scroll 450 with pitch 208 gives row 2, so first is 10.
            first = (top + 0) / (int)(mItemHeight + mRowSpace) * mColumnCount;
        }
        // Scrolled past the last row, the previous visible range is kept unchanged.
        if (first >= count) {
            return;
        }
        int pos;
        for (pos = first; pos < count; pos++) {
            // stop at the first row below the visible area
            float rowStart = mPaddingTop + 0 +
                (mItemHeight + mRowSpace) * (pos / mColumnCount);
            // The scan stops at the first row starting at or below the viewport bottom, so last is
            // the final item of the lowest partly visible row.
            if (rowStart >= top + getHeight()) {
                break;
            }
            last = pos;
            // Existing views keep their layout; only missing positions are bound, reusing a scrap
            // view as convertView when one is available.
            if (mRecycler.getActiveView(pos) == null) {
                // need visible view
                View child = mRecycler.obtainScrapView();
                child = mAdapter.getView(pos, child, this);
                this.addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
                mRecycler.activeViews.put(pos, child);
                child.measure(MeasureSpec.makeMeasureSpec((int)mItemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int)mItemHeight, MeasureSpec.EXACTLY));
                float left = mPaddingLeft + 0 +
                    (mItemWidth + mColumnSpace) * (pos % mColumnCount);
                float right = left + mItemWidth;
                float bottom = rowStart + mItemHeight;
                child.layout((int)left, (int)rowStart, (int)right, (int)bottom);
            }
        }
        // Positions added ahead of a key scroll are skipped while they are in invalidViews, so the
        // animation does not lose them mid-way.
        if (mFirstVisible < first) {
            // recycle invisible
            for (pos = mFirstVisible; pos < first; pos++) {
                if (mRecycler.invalidViews.get(pos) != null) {
                    continue;
                }
                View child = mRecycler.getActiveView(pos);
                if (child != null) {
                    this.removeViewInLayout(child);
                    child.clearAnimation();
                    mRecycler.recycleView(pos);
                }
            }
        }
        if (mLastVisible > last) {
            // recycle invisible
            for (pos = last + 1; pos <= mLastVisible; pos++) {
                if (mRecycler.invalidViews.get(pos) != null) {
                    continue;
                }
                View child = mRecycler.getActiveView(pos);
                if (child != null) {
                    child.clearAnimation();
                    this.removeViewInLayout(child);
                    mRecycler.recycleView(pos);
                }
            }
        }
        // The range is recorded after recycling, because the loops above read the old range from
        // these fields.
        mFirstVisible = first;
        mLastVisible = last;
    }
    
    /**
     * Rows are rounded up and multiplied by the pitch, without top padding; e.g. 13 items in 5
     * columns give 3 rows, 3 × 208 = 624.
     */
    public final int getContentHeight() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return 0;
        }
        int count = mAdapter.getCount();
        int remainder = count % mColumnCount;
        int row = remainder > 0 ? count / mColumnCount + 1 : count / mColumnCount;
        return (int)((mItemHeight + mRowSpace) * row);
    }
    
    @Override
    public void computeScroll() {
        // While the scroller runs, each frame scrolls to its current Y and requests another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Subclass drawing runs before the children, so it appears beneath the items.
        drawItems(canvas);
        super.dispatchDraw(canvas);
    }
    
    public void drawItems(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mGestureDetector.onTouchEvent(ev);
    }
    
    /**
     * activeViews maps adapter positions to attached views; scrapViews holds detached views, last
     * in first out, for reuse as convertView.
     */
    public class ViewRecycler {
        public SparseArray<View> activeViews = new SparseArray<View>();
        public Stack<View> scrapViews = new Stack<View>();
        // views added ahead of a keyed scroll, kept from being recycled until the next one
        public SparseArray<View> invalidViews = new SparseArray<View>();

        public View obtainScrapView() {
            if (scrapViews.size() > 0) {
                return scrapViews.pop();
            }
            // With no scrap, getView receives null and must create a fresh view.
            return null;
        }
        
        public View getActiveView(int position) {
            return activeViews.get(position);
        }
        
        /**
         * The caller must already have removed the view from the layout; this only moves it to
         * scrap.
         */
        public void recycleView(int pos) {
            View child = activeViews.get(pos);
            if (child != null) {
                scrapViews.push(child);
            }
            activeViews.remove(pos);
        }
    }

    /**
     * Lays out the row after mLastVisible before scrolling so it is on screen during the
     * animation, then animates from mEndY down by scrollUp, capped at the maximum scroll.
     */
    public final int scrollDownBy(int scrollUp) {
        if (mAdapter == null || mAdapter.getCount() <= 0 || getScrollY() >= getContentHeight() -
                getHeight()) {
            return 0;
        }
        // Only views from the latest key scroll stay protected; earlier ones become recyclable
        // again.
        mRecycler.invalidViews.clear();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int count = mAdapter.getCount();
            // The extra row is capped at the last item, e.g. last visible 9, 5 columns and 12
            // items give 11.
            int last = mLastVisible + mColumnCount < count ? mLastVisible + mColumnCount : count - 1;
            for (int pos = mLastVisible + 1; pos <= last; pos++) {
                if (mRecycler.getActiveView(pos) == null) {
                    // need visible view
                    float top = mPaddingTop +
                        (mItemHeight + mRowSpace) * (pos / mColumnCount);
                    top = (int)top;
                    View v = mAdapter.getView(pos, mRecycler.obtainScrapView(), this);
                    this.addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
                    // measure and layout
                    mRecycler.activeViews.put(pos, v);
                    mRecycler.invalidViews.put(pos, v);
                    v.measure(
                        MeasureSpec.makeMeasureSpec((int)mItemWidth, MeasureSpec.EXACTLY), 
                        MeasureSpec.makeMeasureSpec((int)mItemHeight, MeasureSpec.EXACTLY));
                    float left = mPaddingLeft + (mItemWidth + mColumnSpace) * (pos % mColumnCount);
                    float right = left + mItemWidth;
                    float bottom = top + mItemHeight;
                    v.layout((int)left, (int)top, (int)right, (int)bottom);
                }
            }
        }
        // An mEndY of -1 means there is no pending target, so the move starts from the current
        // scroll.
        int off = mEndY;
        if (mEndY == -1) {
            mEndY = getScrollY();
            off = getScrollY();
        }
        off += scrollUp;
        if (getScrollY() != mEndY) {
            scrollTo(0, mEndY);
        }
        // e.g. target 0 plus 224 with content 624 and height 400 stays at 224, the maximum scroll.
        if (off > getContentHeight() - getHeight()) {
            off = getContentHeight() - getHeight();
        }
        int offset = off - mEndY;
        // Animates 700 ms from the old target; the new target is stored and the distance returned
        // so callers can notify the scroll listener.
        mScroller.startScroll(0, mEndY, 0, offset, 700);
        invalidate();
        mEndY = off;
        return offset;
    }

    /**
     * Lays out the row before mFirstVisible, then animates up one row pitch from mEndY, floored at
     * 0; e.g. target 416 with pitch 208 moves to 208, returning -208.
     */
    public final int scrollUpBy() {
        if (mAdapter == null || mAdapter.getCount() <= 0 || getScrollY() <= 0) {
            return 0;
        }
        mRecycler.invalidViews.clear();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // With mFirstVisible at 0, the range collapses to position 0 alone.
            int last = mFirstVisible - 1 >= 0 ? mFirstVisible - 1 : 0;
            int first = mFirstVisible - mColumnCount >= 0 ? mFirstVisible - mColumnCount : 0;
            for (int pos = first; pos <= last; pos++) {
                if (mRecycler.getActiveView(pos) == null) {
                    // need visible view
                    float top = mPaddingTop +
                        (mItemHeight + mRowSpace) * (pos / mColumnCount);
                    View v = mAdapter.getView(pos, mRecycler.obtainScrapView(), this);
                    this.addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
                    // measure and layout
                    mRecycler.activeViews.put(pos, v);
                    mRecycler.invalidViews.put(pos, v);
                    v.measure(
                        MeasureSpec.makeMeasureSpec((int)mItemWidth, MeasureSpec.EXACTLY), 
                        MeasureSpec.makeMeasureSpec((int)mItemHeight, MeasureSpec.EXACTLY));
                    float left = mPaddingLeft + (mItemWidth + mColumnSpace) * (pos % mColumnCount);
                    float right = left + mItemWidth;
                    float bottom = top + mItemHeight;
                    v.layout((int)left, (int)top, (int)right, (int)bottom);
                }
            }
        }
        int off = mEndY;
        if (mEndY == -1) {
            mEndY = getScrollY();
            off = getScrollY();
        }
        off -= (int) (mItemHeight + mRowSpace);
        if (getScrollY() != mEndY) {
            scrollTo(0, mEndY);
        }
        off = off < 0 ? 0 : off;
        int offset = off - mEndY;
        mScroller.startScroll(0, mEndY, 0, offset, 700);
        invalidate();
        mEndY = off;
        return offset;
    }

    /**
     * Places the item's bounds in the parent's coordinates using this view's left and top, then
     * widens each side by ScreenScaler.defaultInstance.scaleWidth(50); it is null when the item
     * has no laid-out view.
     */
    public Rect getItemRect(int position) {
        View child = mRecycler.activeViews.get(position);
        if (child != null) {
            int left = child.getLeft() + getLeft();
            int top = child.getTop() + getTop();
            Rect rect = new Rect(left, top, left + (int)mItemWidth, top + (int)mItemHeight);
            rect.left -= ScreenScaler.defaultInstance.scaleWidth(50);
            rect.top -= ScreenScaler.defaultInstance.scaleWidth(50);
            rect.right += ScreenScaler.defaultInstance.scaleWidth(50);
            rect.bottom += ScreenScaler.defaultInstance.scaleWidth(50);
            return rect;
        }
        return null;
    }
    
    /**
     * Target scroll Y of the latest key-driven scroll; key handlers jump here before moving again.
     */
    public int mEndY = 0;

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }
    
    public OnScrollChangeListener mScrollChangeListener;
    
    public static interface OnScrollChangeListener {
        void onScrollChanged();
    }

    /**
     * Item listeners extend the callback types, so the casts to those types in the click paths
     * always succeed.
     */
    public static interface OnItemClickListener extends ItemClickCallback {
    }
    
    public static interface OnItemLongClickListener extends ItemLongClickCallback {
    }

    /**
     * Lets callers set the key-scroll target directly, e.g. -1 to start the next key scroll from
     * the current scroll.
     */
    public void setEndY(int height) {
        mEndY = height;
    }
}
