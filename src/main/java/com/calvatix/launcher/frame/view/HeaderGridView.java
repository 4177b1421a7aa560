/*
 * Shows an optional head view above a grid of adapter item views inside a FrameLayout, creating
 * views only for rows that meet the viewport and scrolling all content through the view's own
 * scroll offset. layoutChildren runs on every layout pass and on every scrollTo. Each run attaches
 * views for newly exposed positions, takes convert views from RecycleBin, and sends views that
 * left the visible range back to its scrap stack. Touch input goes through a GestureDetector and
 * an OverScroller, while D-pad keys move selectedPosition and call smoothScrollBy or
 * smoothScrollUp, which lay out the next or previous row ahead and animate toward scrollTargetY.
 * firstVisible, lastVisible, scrollTargetY and selectedPosition are shared by all these paths, and
 * an adapter change is applied as a full reset at the next onLayout.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.Stack;

import unnamed.ScreenScaler;

/**
 * Child views are placed at content coordinates, with row offsets that include headHeight and
 * paddingTop, and scrolling moves them all together, so hit tests and visibility checks compare
 * against getScrollY().
 */
public class HeaderGridView extends FrameLayout {
    /**
     * Set through setAdapter so that dataObserver stays registered with the current adapter only.
     */
    public BaseAdapter adapter;

    /**
     * Item size and spacing in pixels. Every row is itemHeight + verticalSpacing tall (e.g. 200 +
     * 8 = 208), and every column is itemWidth + horizontalSpacing wide.
     */
    public float itemWidth = 200;
    public float itemHeight = 200;

    public float horizontalSpacing = 6;
    public float verticalSpacing = 8;
    public View headView = null;

    public RecycleBin recycler = new RecycleBin();
    /**
     * Taken from the head's measured height in onLayout. It stays 0 without a head, so rows then
     * start at paddingTop.
     */
    public int headHeight = 0;

    /**
     * Items per row: position i sits in row i / columnCount and column i % columnCount, e.g.
     * position 12 with 5 columns is row 2, column 2.
     */
    public int columnCount = 5;

    /**
     * Inclusive range of positions handled by the last layoutChildren pass. Hit tests only search
     * this range, and the next pass removes views that fall out of it.
     */
    public int firstVisible = 0;
    public int lastVisible = 0;
    // -1 selects the head view, -2 means nothing is selected
    public int selectedPosition = -2;

    public OnItemLongClickListener itemLongClickListener;
    public OnItemClickListener itemClickListener;

    public GestureDetector gestureDetector;
    public OverScroller scroller;
    /**
     * Offsets added to every item's top and left when it is laid out.
     */
    public float paddingTop = 8;
    public float paddingLeft = 3;
    /**
     * Set by dataObserver; the next onLayout detaches every visible item view before laying out
     * again.
     */
    public boolean needsReset = false;

    /**
     * Enter-key long-press state. pendingLongPress is true while longPressRunnable is posted, and
     * longPressTriggered becomes true once it has run, so the matching key-up skips the click.
     */
    public boolean longPressTriggered;
    public boolean pendingLongPress;

    // -100 while no item is pressed
    public int pressedPosition = -100;

    public ScrollChangeListener scrollChangeListener;

    /**
     * Touch handling. pressedPosition is set on down and cleared by a tap, scroll or long press,
     * each of which also calls onItemDeselected.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stopping any fling and syncing scrollTargetY makes later key scrolls start from
            // where the touch caught the content.
            scroller.forceFinished(true);
            scrollTargetY = getScrollY();
            int pos = getPositionByPoint((int) e.getX(), (int) e.getY());
            if (pos != -100) {
                if (pos == -1) {
                    // Head touches are forwarded in content coordinates, that is, with the scroll
                    // offset added.
                    if (headView != null && headView instanceof HeadView) {
                        ((HeadView)headView).onHeadTouch((int) (e.getX() + getScrollX()), (int) (e.getY() + getScrollY()));
                    }
                }
                // The head's position -1 never has an active view, so onItemSelected gets null for
                // it.
                pressedPosition = pos;
                onItemSelected(pressedPosition, recycler.getActiveView(pos));
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (itemClickListener != null) {
                if (pressedPosition != -100) {
                    itemClickListener.onItemClick(pressedPosition, recycler.getActiveView(pressedPosition));
                }
            }
            if (pressedPosition != -100) {
                onItemDeselected(pressedPosition, recycler.getActiveView(pressedPosition));
                pressedPosition = -100;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is positive when the finger moves up, which scrolls the content down.
            // scrollBy ends in the overridden scrollTo, so new rows are laid out at once.
            scrollBy(0, (int) distanceY);
            scrollTargetY = getScrollY();

            // The pressed item is deselected as soon as the content moves.
            if (pressedPosition != -100) {
                onItemDeselected(pressedPosition, recycler.getActiveView(pressedPosition));
                pressedPosition = -100;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The listener runs before the deselect hook, so the pressed view is still reported to
            // it.
            if (itemLongClickListener != null) {
                if (pressedPosition != -100) {
                    itemLongClickListener.onItemLongClick(pressedPosition, recycler.getActiveView(pressedPosition));
                }
            }
            if (pressedPosition != -100) {
                onItemDeselected(pressedPosition, recycler.getActiveView(pressedPosition));
                pressedPosition = -100;
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because an upward swipe (negative velocityY) must raise scrollY.
            // The fling is bounded to 0..getContentHeight() - getHeight() with up to 500 px of
            // vertical overscroll.
            scroller.fling(0, getScrollY(), 0, - ((int)velocityY), 0, 0, 0, getContentHeight() - getHeight(), 0, 500);
            // Records the fling's end point so that key navigation can jump there before moving
            // on.
            scrollTargetY = scroller.getFinalY();
            invalidate();
            return false;
        }
    };

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new OverScroller(context);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        super.attachLayoutAnimationParameters(child, params, index, count);
        Log.d("HeaderGridView", "attachLayoutAnimationParameters");
    }

    /**
     * Returns the item's bounds as this view's left/top plus the child's left/top, grown on every
     * side by ScreenScaler.defaultScaler.scaleWidth(50). Returns null when the position has no
     * attached view.
     */
    public Rect getItemRect(int pos) {
        Rect rect = null;
        getParent();
        View view = recycler.activeViews.get(pos);
        if (view != null) {
            rect = new Rect(getLeft() + view.getLeft(), getTop() + view.getTop(),
                    getLeft() + view.getLeft() + (int)itemWidth,
                    getTop() + view.getTop() + (int)itemHeight);
            rect.left -= ScreenScaler.defaultScaler.scaleWidth(50);
            rect.top -= ScreenScaler.defaultScaler.scaleWidth(50);
            rect.right += ScreenScaler.defaultScaler.scaleWidth(50);
            rect.bottom += ScreenScaler.defaultScaler.scaleWidth(50);
        }
        return rect;
    }

    @Override
    public void computeScroll() {
        // On each frame while the scroller runs, applies its current Y (scrollTo re-lays out rows)
        // and invalidates to get the next frame.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Head height plus whole rows, rounded up. For example, 12 items in 5 columns with 200 px
     * items and 8 px spacing give 3 rows and headHeight + 624. A missing or empty adapter yields
     * just headHeight.
     */
    public final int getContentHeight() {
        int count;
        if (adapter == null || (count = adapter.getCount()) == 0) {
            return headHeight;
        } else {
            int remainder = count % columnCount;
            int rowCount = count / columnCount;
            if (remainder > 0) {
                rowCount += 1;
            }

            return (int)(headHeight + (itemHeight + verticalSpacing) * rowCount);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The overlay is drawn before the children, so it ends up beneath them.
        drawOverlay(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
       return super.dispatchTouchEvent(ev);
    }

    /**
     * Distance the content must scroll down so that the row of position has its bottom at the
     * viewport's bottom; 0 for invalid positions or rows already above that edge. Example:
     * headHeight 200, paddingTop 8, position 12 in row 2, pitch 208, scrollY 0, height 720 gives
     * 200 + 8 + 416 + 200 - 720 = 104.
     */
    public final int getScrollDistanceTo(int position) {
        if (adapter == null) {
            return 0;
        }

        int childCount = adapter.getCount();

        if (childCount <= 0) {
            return 0;
        }

        if (position >= 0 && position < childCount) {
            int offset = (int) (headHeight + paddingTop + (position / columnCount) * (itemHeight + verticalSpacing) + itemHeight - getScrollY() - getHeight());
            if (offset > 0) {
                return offset;
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * True only when the position has an attached view whose top and bottom both lie inside the
     * viewport in content coordinates. Partly visible rows count as not visible, which makes key
     * navigation scroll.
     */
    public final boolean isItemVisible(int position) {
        View view = recycler.activeViews.get(position);
        if (view == null) {
            return false;
        } else {
            if (view.getTop() >= getScrollY()
                    && view.getBottom() <= getScrollY() + getHeight()) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Attaches views for rows from the row at the top edge down to the last row that starts above
     * the viewport bottom. It then detaches views that left the previous firstVisible..lastVisible
     * range.
     */
    public final void layoutChildren() {
        Log.d("HeaderGridView", "layout children ");
        if (adapter != null) {
            int childCount = adapter.getCount();
            if (childCount <= 0) {
                return;
            }

            int headLine = headHeight;
            int scrollY = getScrollY();

            // Converts the row under the top edge into a position. For example, headHeight 200,
            // scrollY 650 and pitch 208 give (450 / 208) * 5 = 10. While the head is still in
            // view, the pass starts at 0.
            int firstOne = (scrollY <= headLine) ? 0 : ((scrollY - headLine) / ((int)(itemHeight + verticalSpacing))) * columnCount;
            Log.d("HeaderGridView", "layout children firstone  " + firstOne + " childcount " + childCount);

            int last = 0;
            if (firstOne < childCount) {
                long start = System.currentTimeMillis();
                for (int i = firstOne; i < childCount; i++) {
                    float line = headLine + (i / columnCount) * (itemHeight + verticalSpacing) + paddingTop;
                    // A row that starts at or below the bottom edge is off screen, and so is every
                    // later row, so the loop stops here.
                    if (line >= scrollY + getHeight()) {
                        break;
                    }
                    last = i;
                    View view = recycler.getActiveView(i);
                    // Views that are already attached keep their current layout. Only missing
                    // positions get a view, and a scrap view is reused as the adapter's convert
                    // view.
                    if (view == null) {
                        view = recycler.getScrapView();
                        Log.e("HeaderGridView", " recyle " + (view == null));
                        view = adapter.getView(i, view, HeaderGridView.this);
                        addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
                        recycler.activeViews.put(i, view);
                        // Children are placed in content coordinates: left = column * (itemWidth +
                        // horizontalSpacing) + paddingLeft, and top = the row line.
                        view.measure(MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) itemHeight, MeasureSpec.EXACTLY));
                        view.layout((int) (((i % columnCount) * (itemWidth + horizontalSpacing)) + paddingLeft), (int) line,
                                (int) (((i % columnCount) * (itemWidth + horizontalSpacing)) + itemWidth + paddingLeft), (int) (line + itemHeight));
                    }
                }
                start = System.currentTimeMillis();
                // Positions above the new first row are detached and pushed to the scrap stack.
                // Entries in removedViews, laid out ahead by a smooth scroll, are kept.
                if (firstVisible < firstOne) {
                    for (int i = firstVisible; i < firstOne; i++) {
                        View view = recycler.removedViews.get(i);
                        if (view == null) {
                            view = recycler.getActiveView(i);
                            if (view != null) {
                                removeViewInLayout(view);
                                view.clearAnimation();
                                recycler.removeActiveView(i);
                                Log.d("HeaderGridView", "remove view " + i);
                            }
                        }
                    }
                }

                // Positions below the new last one are detached the same way.
                if (lastVisible > last) {
                    for (int i = last + 1; i <= lastVisible; i++) {
                        View view = recycler.removedViews.get(i);
                        if (view == null) {
                            view = recycler.getActiveView(i);
                            if (view != null) {
                                view.clearAnimation();
                                removeViewInLayout(view);
                                recycler.removeActiveView(i);
                                Log.d("HeaderGridView", "remove view " + i);
                            }
                        }
                    }
                }
                Log.e("HeaderGridView", "remove time " + (System.currentTimeMillis() - start));

                // The new range is what the next pass and the hit tests work from.
                firstVisible = firstOne;
                lastVisible = last;
                Log.d("HeaderGridView", "total  first " + firstVisible + "  last " + lastVisible);

                Log.d("HeaderGridView", " onlayouttest first  " + firstVisible + " last " + lastVisible + " childcount " + this.getChildCount());
            }
        }
    }

    /**
     * Hooks for selection feedback; here they only log. view is null when the position has no
     * attached view, as for the head at -1.
     */
    public void onItemSelected(int position, View view) {
        Log.e("HeaderGridView", "selected true " + position);
    }
    public void onItemDeselected(int position, View view) {
        Log.e("HeaderGridView", "selected false " + position);
    }

    /**
     * Animates a scroll down by offset from scrollTargetY, clamped to the content end, and returns
     * the distance actually scrolled. Returns 0 when there is no adapter, there are no items, or
     * scrollY is already at or past getContentHeight() - getHeight().
     */
    public final int smoothScrollBy(int offset) {
        int extra = 0;
        if (adapter == null) {
            return extra;
        }

        int childCount = adapter.getCount();

        if (childCount <= 0) {
            return extra;
        }

        int scrollY = getScrollY();
        boolean needScroll = childCount > 0 && scrollY < getContentHeight() - getHeight();

        if (needScroll) {
            // Clearing removedViews releases the views that the previous smooth scroll protected.
            recycler.removedViews.clear();
            int adapterCount;
            if (adapter != null && (adapterCount = adapter.getCount()) > 0) {
                // lay out the next row ahead of the scroll
                int childEnd = lastVisible + columnCount;
                if (childEnd >= adapterCount) {
                    childEnd = adapterCount - 1;
                }
                long start = System.currentTimeMillis();
                for (int i = lastVisible + 1; i <= childEnd; i++) {
                    View view = recycler.getActiveView(i);
                    if (view == null) {
                        int line = (int) (headHeight + (i / columnCount) * (itemHeight + verticalSpacing) + paddingTop);

                        view = recycler.getScrapView();
                        view = adapter.getView(i, view, HeaderGridView.this);
                        addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
                        // Recording the view in removedViews as well stops layoutChildren, which
                        // runs on each animation frame, from detaching it before it scrolls into
                        // view.
                        recycler.activeViews.put(i, view);
                        recycler.removedViews.put(i, view);
                        view.measure(MeasureSpec.makeMeasureSpec((int)itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)itemHeight, MeasureSpec.EXACTLY));
                        view.layout((int)(((i % columnCount) * (itemWidth + horizontalSpacing)) + paddingLeft), line,
                                (int)(((i % columnCount) * (itemWidth + horizontalSpacing)) + itemWidth + paddingLeft), (int)(line + itemHeight));
                    }
                }
                Log.e("HeaderGridView", "pre layout from " + (lastVisible + 1) + "  last " + childEnd + " time " + (System.currentTimeMillis() - start));
            }

            // -1 is treated as unset and replaced by the current scroll offset.
            if (scrollTargetY == -1) {
                scrollTargetY = getScrollY();
            }

            int targetY = scrollTargetY;
            extra = offset;
            targetY = targetY + extra;

            // If an earlier animation has not reached its target, the view jumps there first so
            // that this scroll starts from that end point.
            if (getScrollY() != scrollTargetY) {
                scrollTo(0, scrollTargetY);
            }

            // Clamps at the content end. For example, maxCanScroll 500, scrollTargetY 400 and
            // offset 150 give targetY 550, so extra becomes 150 - 50 = 100 and targetY becomes
            // 500.
            int maxCanScroll = getContentHeight() - getHeight();
            if (targetY > maxCanScroll) {
                extra = offset - (targetY - maxCanScroll);
                targetY = getContentHeight() - getHeight();
            }
            // The animation runs for 700 ms and computeScroll applies it frame by frame, while
            // scrollTargetY moves to the end point right away.
            scroller.startScroll(0, scrollTargetY, 0, extra, 700);
            invalidate();
            scrollTargetY = targetY;
            return extra;
        }
        return extra;
    }

    /**
     * Animates a scroll up by one row pitch (itemHeight + verticalSpacing), clamped at 0, and
     * returns the negative distance. Returns 0 when there are no items or scrollY is already 0.
     */
    public final int smoothScrollUp() {
        int extra = 0;
        if (adapter == null) {
            return extra;
        }

        int childCount = adapter.getCount();

        if (childCount <= 0) {
            return extra;
        }

        int scrollY = getScrollY();
        boolean needScroll = childCount > 0 && scrollY > 0;

        if (needScroll) {
            recycler.removedViews.clear();
            if (adapter != null && adapter.getCount() > 0) {
                adapter.getCount();
                // lay out the previous row ahead of the scroll
                int lastOne = firstVisible - 1;
                lastOne = lastOne < 0 ? 0 : lastOne;
                int end = firstVisible - columnCount;
                end = end < 0 ? 0 : end;
                long start = System.currentTimeMillis();
                // Pre-lays positions firstVisible - columnCount through firstVisible - 1, with
                // both bounds clamped to 0. It records them in removedViews so that layoutChildren
                // keeps them during the animation.
                for (int i = end; i <= lastOne; i++) {
                    View view = recycler.getActiveView(i);
                    if (view == null) {
                        float line = headHeight + (i / columnCount) * (itemHeight + verticalSpacing) + paddingTop;

                        view = recycler.getScrapView();
                        view = adapter.getView(i, view, HeaderGridView.this);
                        addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
                        recycler.activeViews.put(i, view);
                        recycler.removedViews.put(i, view);
                        view.measure(MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) itemHeight, MeasureSpec.EXACTLY));
                        view.layout((int) (((i % columnCount) * (itemWidth + horizontalSpacing)) + paddingLeft), (int) line,
                                (int) (((i % columnCount) * (itemWidth + horizontalSpacing)) + itemWidth + paddingLeft), (int) (line + itemHeight));
                    }
                }
                Log.e("HeaderGridView", "pre layout from " + (end) + "  last " + lastOne + " time " + (System.currentTimeMillis() - start));
            }

            if (scrollTargetY == -1) {
                scrollTargetY = getScrollY();
            }
            int targetY = scrollTargetY - (int)(itemHeight + verticalSpacing);
            extra = (int)(itemHeight + verticalSpacing);

            if (getScrollY() != scrollTargetY) {
                scrollTo(0, scrollTargetY);
            }

            // Clamps at the top. For example, scrollTargetY 100 and pitch 208 give targetY -108,
            // so extra becomes 208 - 108 = 100, targetY becomes 0, and the result is -100.
            if (targetY < 0) {
                extra = (int)(itemHeight + verticalSpacing) + targetY;
                targetY = 0;
            }
            scroller.startScroll(0, scrollTargetY, 0, -extra, 700);
            invalidate();
            scrollTargetY = targetY;
            return -extra;
        }
        return extra;
    }

    /**
     * Hook for drawing beneath the children; empty here.
     */
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Mouse wheel input. AXIS_VSCROLL is positive for scrolling up, so it is negated and
        // scaled by 120 into a fling velocity over the same range as a touch fling.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_SCROLL: {
                    float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    float vscroll = -scroll * 120;
                    scroller.fling(0, getScrollY(), 0, (int) vscroll, 0, 0, 0, getContentHeight() - getHeight(), 0, 500);
                    scrollTargetY = scroller.getFinalY();
                    invalidate();
                    return true;
                }
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that handleKeyEvent does not handle fall back to FrameLayout's default; onKeyUp
        // does the same for key-up.
        boolean keyHandled = handleKeyEvent(keyCode, event) ? true : super.onKeyDown(keyCode, event);
        return keyHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyHandled = handleKeyEvent(keyCode, event) ? true : super.onKeyUp(keyCode, event);
        return keyHandled;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // After an adapter change, every view in the old visible range is detached to the scrap
        // stack and the range is reset, so layoutChildren asks the adapter again for every visible
        // position.
        if (needsReset) {
            needsReset = false;
            for (int i = firstVisible; i <= lastVisible; i++) {
                View view = recycler.getActiveView(i);
                if (view != null) {
                    view.clearAnimation();
                    Log.d("HeaderGridView", " onlayouttest remove " + i);
                    removeViewInLayout(view);
                    recycler.removeActiveView(i);
                }
            }
            firstVisible = 0;
            lastVisible = 0;
        }

        // An empty adapter clears the grid the same way.
        if (adapter != null && adapter.getCount() == 0) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                View view = recycler.getActiveView(i);
                if (view != null) {
                    view.clearAnimation();
                    Log.d("HeaderGridView", " onlayouttest remove " + i);
                    removeViewInLayout(view);
                    recycler.removeActiveView(i);
                }
            }
            firstVisible = 0;
            lastVisible = 0;
        }

        // headHeight must be updated before layoutChildren, which offsets every row by it.
        if (headView != null) {
            headHeight = headView.getMeasuredHeight();
            headView.layout(0, 0, headView.getMeasuredWidth(), headHeight);
        }

        layoutChildren();

        // Repairs the selection. With nothing selected, a focused view selects the head.
        // Otherwise, on a size change, a selection past the end is pulled back to the last item.
        // With no items, the selection falls back to the head, or to -2 when there is no head.
        if (selectedPosition == -2) {
            if (isFocused() && headView != null) {
                setSelectedPosition(-1);
            }
        } else if (isFocused()) {
            if (adapter != null && adapter.getCount() > 0) {
                if (changed) {
                    if (selectedPosition < adapter.getCount()) {
                        setSelectedPosition(selectedPosition);
                    } else {
                        setSelectedPosition(adapter.getCount() - 1);
                    }
                }
            } else {
                if (headView != null) {
                    setSelectedPosition(-1);
                } else {
                    setSelectedPosition(-2);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headView != null) {
            // The head always gets the parent's width spec and an exact height of
            // ScreenScaler.defaultScaler.scaleInt(200). onLayout reads headHeight from this
            // measurement.
            headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ScreenScaler.defaultScaler.scaleInt(200), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector. Its onDown returns true, so this view receives
        // the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        try {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(selectedPosition, recycler.getActiveView(selectedPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }

    /**
     * With no items, the scroll resets to the top. Position 0 also scrolls to the top, while other
     * positions are selected without scrolling.
     */
    public void setSelectedInSight(int position) {
        if (adapter == null || adapter.getCount() <= 0) {
            scrollTo(0, 0);
            scrollTargetY = 0;
        } else {
            if (position >= 0 && position < adapter.getCount()) {
                if (position == 0) {
                    scrollTo(0, 0);
                    scrollTargetY = 0;
                }
            }
            setSelectedPosition(position);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        System.currentTimeMillis();
        layoutChildren();
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * Maps a view-local point to -1 for the head, to the position of the attached item that
     * contains it, or to -100 otherwise. The scroll offset is added because children sit at
     * content coordinates, and only firstVisible..lastVisible is searched.
     */
    private int getPositionByPoint(int x, int y) {
        int result = -100;
        if (headView != null) {
            Rect headRect = new Rect(headView.getLeft(), headView.getTop(), headView.getRight(), headView.getBottom());
            if (headRect.contains(x + getScrollX(), y + getScrollY())) {
                result = -1;
                return result;
            }
        }

        if (adapter != null && adapter.getCount() > 0) {
            for (int i = firstVisible; i <= lastVisible; i++) {
                View view = recycler.getActiveView(i);
                if (view == null) {
                    continue;
                }

                Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                if (rect.contains(x + getScrollX(), y + getScrollY())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Shared by onKeyDown and onKeyUp. Returning false lets the key fall through to FrameLayout's
     * default handling, for example so focus can move out at an edge.
     */
    public final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Menu key-down acts as a long press on the selected item.
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    performLongClick();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With longPressEnabled, key-down posts longPressRunnable for 800 ms, and repeats
                // are ignored while it is pending. Without longPressEnabled, neither branch runs,
                // so enter produces no click here.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !pendingLongPress) {
                    if (longPressEnabled && !longPressTriggered) {
                        pendingLongPress = true;
                        removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, 800);
                    }
                }
                // On key-up, if the long press has not fired yet, it is cancelled and the press is
                // treated as a click. The trigger flag is then reset for the next press.
                if (event.getAction() == KeyEvent.ACTION_UP && longPressEnabled) {
                    pendingLongPress = false;
                    if (!longPressTriggered) {
                        removeCallbacks(longPressRunnable);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(selectedPosition, recycler.getActiveView(selectedPosition));
                        }
                    }
                    longPressTriggered = false;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Jumps to the end of any running scroll first, so that visibility checks and
                    // new targets use the final layout. The down, left and right keys do the same.
                    if (scrollTargetY != getScrollY()) {
                        if (scroller != null) {
                            scroller.forceFinished(true);
                        }
                        scrollTo(0, scrollTargetY);
                    }
                    if (adapter == null || selectedPosition >= adapter.getCount()) {
                        return false;
                    }
                    int newSelection = selectedPosition - columnCount;
                    // Taken when there are no items, the head is selected, or the selection is in
                    // the first row (positions 0 to columnCount - 1). The head is then selected
                    // with a one-row scroll up, or false is returned so focus can leave.
                    if (!(adapter == null || adapter.getCount() <= 0 || selectedPosition >= columnCount) || newSelection < 0) {

                        if (headView != null) {
                           if (selectedPosition != -1) {
                               setSelectedPosition(-1);
                               smoothScrollUp();
                               return true;
                           }
                        }
                        return false;
                    }

                    // A fully visible target is selected directly. Otherwise the content first
                    // scrolls up one row, and the listener is told only if the scroll actually
                    // moved.
                    if (isItemVisible(newSelection)) {
                        setSelectedPosition(newSelection);
                    } else {
                        int offset = smoothScrollUp();
                        setSelectedPosition(newSelection);
                        if (offset != 0) {
                            if (scrollChangeListener != null) {
                                scrollChangeListener.onScrollChange();
                            }
                        }
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (scrollTargetY != getScrollY()) {
                        if (scroller != null) {
                            scroller.forceFinished(true);
                        }
                        scrollTo(0, scrollTargetY);
                    }

                    if (adapter == null || selectedPosition >= adapter.getCount()) {
                        return false;
                    }
                    int count = adapter.getCount();
                    // From the head, moving down always selects position 0.
                    if (selectedPosition == -1) {
                        setSelectedPosition(0);
                        return true;
                    }

                    // The last row is the one holding position count - 1; with 12 items and 5
                    // columns, that is positions 10 and 11.
                    boolean inLastRow = adapter != null && adapter.getCount() > 0 ?
                            ((adapter.getCount() - 1) / columnCount == (selectedPosition / columnCount)) : false;

                    if (inLastRow) {
                        // At the bottom, the whole view bounces: it shifts up by 5% of its height
                        // over 100 ms and back again (one reversed repeat), and false is returned.
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.05f);
                        animation.setDuration(100);
                        animation.setRepeatCount(1);
                        animation.setRepeatMode(Animation.REVERSE);
                        startAnimation(animation);
                        return false;
                    } else {
                        int newSel = selectedPosition + columnCount;
                        if (selectedPosition == -1) {
                            newSel = 0;
                        }

                        // A shorter last row clamps the move. For example, with 12 items, 5
                        // columns and selection 8, the target 13 becomes 11.
                        if (newSel >= count) {
                            newSel = count - 1;
                        }
                        if (isItemVisible(newSel)) {
                            setSelectedPosition(newSel);
                            return true;
                        } else {
                            // Scrolls just far enough to bring the new row's bottom to the
                            // viewport's bottom.
                            int scrollDistance = getScrollDistanceTo(newSel);
                            int offset = smoothScrollBy(scrollDistance);
                            setSelectedPosition(newSel);
                            if (offset != 0) {
                                if (scrollChangeListener != null) {
                                    scrollChangeListener.onScrollChange();
                                }
                            }
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // While the head is selected, both key-down and key-up go to the head's handleKey.
                if (selectedPosition == -1) {
                    if (headView != null && headView instanceof HeadView) {
                        return ((HeadView) headView).handleKey(event);
                    }
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (scrollTargetY != getScrollY()) {
                        if (scroller != null) {
                            scroller.forceFinished(true);
                        }
                        scrollTo(0, scrollTargetY);
                    }
                    if (adapter == null || adapter.getCount() <= 0) {
                        return false;
                    }
                    // Left steps back by position, so from the first column it wraps to the end of
                    // the previous row. At position 0, the view scrolls up toward the head and
                    // returns false.
                    int newSelection = selectedPosition - 1;
                    if (newSelection >= 0) {
                        if (isItemVisible(newSelection)) {
                            setSelectedPosition(newSelection);
                        } else {
                            int offset = smoothScrollUp();
                            setSelectedPosition(newSelection);
                            if (offset != 0) {
                                if (scrollChangeListener != null) {
                                    scrollChangeListener.onScrollChange();
                                }
                            }
                        }
                        return true;
                    } else {
                        int offset = smoothScrollUp();
                        Log.d("HeaderGridView", "scroll up next one < 0 " + offset);
                        return false;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (selectedPosition == -1) {
                    if (headView != null && headView instanceof HeadView) {
                        return ((HeadView) headView).handleKey(event);
                    }
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (scrollTargetY != getScrollY()) {
                        if (scroller != null) {
                            scroller.forceFinished(true);
                        }
                        scrollTo(0, scrollTargetY);
                    }
                    if (adapter == null || adapter.getCount() <= 0) {
                        return false;
                    }
                    int count = adapter.getCount();
                    // Right steps forward by position, wrapping to the start of the next row. At
                    // the last item, false is returned.
                    int newSelection = selectedPosition + 1;
                    if (newSelection < count) {
                        if (isItemVisible(newSelection)) {
                            setSelectedPosition(newSelection);
                            return true;
                        } else {
                            int scrollDistance = getScrollDistanceTo(newSelection);
                            int offset = smoothScrollBy(scrollDistance);
                            setSelectedPosition(newSelection);
                            if (offset != 0) {
                                if (scrollChangeListener != null) {
                                    scrollChangeListener.onScrollChange();
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
                break;
        }
        return false;
    }


    /**
     * Runs 800 ms after an enter key-down. Setting longPressTriggered makes the key-up skip the
     * click.
     */
    public Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                longPressTriggered = true;
                pendingLongPress = false;
                performLongClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deselects the old selection if it lies in -1..count - 1, telling the head through
     * HeadView.setSelected when needed, then selects position if it lies in that range. With no
     * items, only the head (-1) can be selected, and only when a head exists; other requests
     * change nothing.
     */
    public final void setSelectedPosition(int position) {
        if (adapter != null && adapter.getCount() > 0) {
            int count = adapter.getCount();
            if (selectedPosition >= -1 && selectedPosition < count) {
                if (selectedPosition == -1) {
                    if (headView != null && headView instanceof HeadView) {
                        ((HeadView)headView).setSelected(false);
                    }
                }
                onItemDeselected(selectedPosition, recycler.getActiveView(selectedPosition));
            }

            if (position >= -1 && position < count) {
                selectedPosition = position;

                if (selectedPosition == -1) {
                    if (headView != null && headView instanceof HeadView) {
                        ((HeadView)headView).setSelected(true);
                    }
                }

                onItemSelected(selectedPosition,  recycler.getActiveView(selectedPosition));
            }
        } else {
            if (position == -1 && headView != null) {
                onItemDeselected(selectedPosition,  recycler.getActiveView(selectedPosition));
                selectedPosition = position;
                onItemSelected(selectedPosition,  recycler.activeViews.get(selectedPosition));
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Focus changes are mirrored to the current selection: the head's selected state, or the
        // item hooks when the item's view is attached.
        if (selectedPosition == -1) {
            if (headView != null && headView instanceof HeadView) {
                ((HeadView) headView).setSelected(gainFocus);
            }
        } else {
            View view = recycler.getActiveView(selectedPosition);
            if (view != null) {
                if (gainFocus) {
                    onItemSelected(selectedPosition, view);
                } else {
                    onItemDeselected(selectedPosition, view);
                }
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * An adapter change only flags a reset and requests layout; the rebuild happens in onLayout.
     */
    public DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            needsReset = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {

        }
    };

    /**
     * The previous head is removed first. The new one is added with MATCH_PARENT params, but
     * onMeasure gives it a fixed height.
     */
    public void setHeadView(View view) {
        if (headView != null) {
            removeView(headView);
        }
        this.headView = view;
        addViewInLayout(view, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * End point of the current or last scroll animation. Key navigation jumps here before
     * computing the next move, so quick repeated presses add up from the final position instead of
     * the mid-animation one.
     */
    public int scrollTargetY = 0;

    /**
     * Overwrites the stored target directly. The next key navigation scrolls to y if the current
     * offset differs.
     */
    public void setEndY(int y) {
        scrollTargetY = y;
    }

    /**
     * Enables the enter-key long-press and click handling in handleKeyEvent.
     */
    public boolean longPressEnabled = false;

    /**
     * Nothing is laid out again here, so only views attached later use the new size; the spacing
     * and padding setters below behave the same way.
     */
    public void setItemWidthAndHeight(float w, float h) {
        itemWidth = w;
        itemHeight = h;
    }

    public void setPadding(float left, float top) {
        paddingLeft = left;
        paddingTop = top;
    }

    /**
     * Moves dataObserver from the old adapter to the new one and requests layout. Passing the
     * current adapter again does nothing.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null && this.adapter != adapter) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        if (this.adapter != adapter) {
            this.adapter = adapter;

            if (this.adapter != null) {
                this.adapter.registerDataSetObserver(dataObserver);
            }

            requestLayout();
        }
    }

    public void setSpacing(float horizontal, float vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChange();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface HeadView {
        void setSelected(boolean isSelected);

        boolean handleKey(KeyEvent event);

        void onHeadTouch(int x, int y);
    }

    /**
     * Tracks views by adapter position: activeViews are attached, and scrapViews are detached and
     * handed back to the adapter as convert views, most recently detached first.
     */
    public class RecycleBin {
        public SparseArray<View> activeViews = new SparseArray<>();
        public Stack<View> scrapViews = new Stack<>();
        // views laid out ahead of a smooth scroll; layoutChildren keeps them
        public SparseArray<View> removedViews = new SparseArray<>();

        public View getScrapView() {
            View v = null;
            if (scrapViews.size() > 0) {
                v = scrapViews.pop();
            }
            return v;
        }

        public View getActiveView(int position) {
            return activeViews.get(position);
        }

        /**
         * Pushing the view to scrap lets the next getView call reuse it; callers also remove it
         * from this layout.
         */
        public void removeActiveView(int position) {
            View v = activeViews.get(position);
            if (v != null) {
                scrapViews.push(v);
            }

            activeViews.remove(position);
        }
    }
}
