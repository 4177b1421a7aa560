/*
 * Lays out adapter items as a paged grid of rows by columns, with pages placed side by side
 * horizontally and the view scrolled one page width at a time. Item views are built for the page
 * being shown and for the page that nextPage or previousPage moves to. They are kept in the
 * ViewRecycler map by adapter position and handed back to the adapter as convert views after a
 * data change. Keys, taps and flings move selectedPosition through selectItem, which asks
 * getFocusRect for the item's bounds and animates the drawn focus rectangle toward them.
 * computeScroll steps both that animation and the page Scroller, while an adapter change only sets
 * dataChanged so the next onLayout rebuilds the current page.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AppListAdapter;
import unnamed.RectAnimator;
import unnamed.ScreenScaler;

/**
 * The only constructor reads its settings from attrs, so the view is built by layout inflation and
 * attrs must not be null.
 */
public class HGridViewEx extends ViewGroup {

    /**
     * One page holds columns * rows items, so position p belongs to page p / (columns * rows); the
     * layout, key and paging arithmetic all divide or take remainders by these two values.
     */
    public int columns, rows;
    public int itemWidth, itemHeight;
    public int columnSpacing, rowSpacing;
    /**
     * pageEdge is the scroll X where the current page starts, i.e. the end point of the last page
     * scroll; nextPage and previousPage snap to it before starting a new scroll.
     */
    public int scrollDuration, pageEdge;
    public int focusAnimDuration;
    /**
     * The item most recently enlarged by getFocusRect; it can lag behind selectedPosition when the
     * selected view does not exist yet.
     */
    public int focusedPosition;
    /**
     * page is the index of the page scrolled to; selectedPosition is an adapter position and may
     * sit on any page.
     */
    public int page = 0, selectedPosition = 0;
    public int offsetTop = 0, offsetBottom = 0,
            offsetLeft = 0, offsetRight = 0;
    /**
     * Scale given to the focused item while this view has focus; getFocusRect also widens the
     * focus rectangle by half the size gained on each side.
     */
    public float itemScaleX = 1f,
            itemScaleY = 1f;
    /**
     * Extra margins, in scaled pixels, added around the focused item's bounds when the focus
     * rectangle is computed.
     */
    public int focusOffsetTop, focusOffsetBottom, focusOffsetLeft, focusOffsetRight;
    public BaseAdapter adapter;
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public OutOfEdgeListener outOfEdgeListener;
    public RectAnimator rectAnimator;
    public PreloadListener preloadListener;
    public Drawable focusDrawable = null; // 선택자에 대해 default는 nothing
    public Rect focusRect = null; // focus되었을때의 Rect
    public Scroller scroller;
    public PageChangeListener pageChangeListener;
    public ViewRecycler recycler;
    public SwipeListener swipeListener;
    public GestureDetector gestureDetector;

    /**
     * Set by longPressRunnable so that the ACTION_UP after a held Enter does not also fire a
     * click.
     */
    public boolean longPressed = false;
    /**
     * True between an Enter ACTION_DOWN and its ACTION_UP or the long-press firing; it stops key
     * repeats from posting the runnable again.
     */
    public boolean pressPending = false;
    /**
     * Set when a page scroll starts and cleared by computeScroll once the Scroller finishes, so
     * onPageSettled is reported once per scroll.
     */
    public boolean scrollPending = false;

    public GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.OnGestureListener() {

                // Returning true on down makes the gesture detector's result consume ACTION_DOWN,
                // so the view keeps getting the rest of the gesture.
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                // A fling counts as horizontal when its X travel beats its Y travel; only
                // horizontal flings change page, vertical ones only notify swipeListener.
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float dy = e2.getY() - e1.getY();
                    float dx = e2.getX() - e1.getX();
                    boolean result = true;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // Both travel and velocity must exceed 100, e.g. a 150 px drag at 80 px/s
                        // is ignored.
                        if (Math.abs(dx) > 100 && Math.abs(velocityX) > 100) {
                            if (dx > 0) {
                                // A rightward finger move goes back one page and selects that
                                // page's first item, e.g. 8 items per page landing on page 1
                                // selects position 8; the swipe listener is told whether or not
                                // the page changed.
                                if (previousPage())
                                    selectItem(selectedPosition = page * rows * columns);
                                if (swipeListener != null)
                                    swipeListener.right();
                            } else {
                                if (nextPage())
                                    selectItem(selectedPosition = page * rows * columns);
                                if (swipeListener != null)
                                    swipeListener.left();
                            }
                        }
                    } else {
                        if (Math.abs(dy) > 100 && Math.abs(velocityY) > 100) {
                            if (dy > 0) {
                                if (swipeListener != null)
                                    swipeListener.top();
                            } else {
                                if (swipeListener != null)
                                    swipeListener.bottom();

                            }
                        }
                    }

                    return result;
                }

                // Reports the item under the finger, using the same hit test as taps.
                @Override
                public void onLongPress(MotionEvent e) {
                    final int index = getItemAt(HGridViewEx.this, e.getX(), e.getY());
                    if (itemLongClickListener != null)
                        itemLongClickListener.onItemLongClick(index, recycler.getViewAt(index));
                }

                // Taps outside every laid-out item are consumed without effect; a hit moves the
                // selection only when a click listener is set.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    final int index = getItemAt(HGridViewEx.this, e.getX(), e.getY());
                    if (index == -1)
                        return true;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, recycler.getViewAt(index));
                        selectItem(index);
                    }
                    return true;
                }

            };

    /**
     * Scans the tracked index range and returns the first child whose frame holds the point, or
     * -1; null entries in the range are skipped, since only some pages may have views.
     */
    public static int getItemAt(HGridViewEx parent, float x, float y) {
        if (parent.adapter != null && parent.adapter.getCount() > 0) {
            for (int i = parent.recycler.firstIndex; i <= parent.recycler.lastIndex; i++) {
                final View vG = parent.recycler.getViewAt(i);
                if (vG == null)
                    continue;
                Rect itemRect = new Rect(vG.getLeft(), vG.getTop(), vG.getRight(), vG.getBottom());
                // Children are laid out in content coordinates spanning all pages, so the touch X
                // is shifted by the horizontal scroll; Y needs no shift because the view only
                // scrolls horizontally.
                if (itemRect.contains(parent.getScrollX() + (int) x, (int) y))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * An adapter that becomes empty resets the grid at once; otherwise the change is deferred to
     * the next onLayout through dataChanged.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getCount() <= 0) {
                reset();
                return;
            }
            dataChanged = true;
            requestLayout();
        }

        // Clearing the flag means the next layout keeps the existing child views and only
        // repositions them.
        @Override
        public void onInvalidated() {
            dataChanged = false;
            requestLayout();
        }
    };

    /**
     * X of item i on the given page, e.g. width 1280, page 1, offsetLeft 40, columns 4, itemWidth
     * 200, columnSpacing 20, i 6: column 2 gives 1280 + 40 + 400 + 40 = 1760.
     */
    public final int getItemLeft(int i, int page) {
        return getWidth() * page + offsetLeft + (i % columns) * itemWidth + (i % columns) * columnSpacing;
    }

    /**
     * Settings come from attrs under the namespace string shown, with the defaults given in each
     * call; sizes are then passed through ScreenScaler.
     */
    public HGridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        columns = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "item_columns", 0);
        rows = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "item_rows", 0);
        itemWidth = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "item_w", 0);
        itemHeight = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "item_h", 0);
        rowSpacing = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "spacing_row", 0);
        columnSpacing = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "spacing_column", 0);
        offsetTop = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "offset_top", 0);
        offsetBottom = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "offset_bottom", 0);
        offsetLeft = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "offset_left", 0);
        offsetRight = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "offset_right", 0);
        focusAnimDuration = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "focus_anim_duration", 300);
        itemScaleX = attrs.getAttributeFloatValue("com.calvatix.launcher.view.HGridViewEx", "item_anim_scale_x", 1f);
        itemScaleY = attrs.getAttributeFloatValue("com.calvatix.launcher.view.HGridViewEx", "item_anim_scale_y", 1f);
        focusOffsetTop = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "focus_offset_top", 0);
        focusOffsetBottom = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "focus_offset_bottom", 0);
        focusOffsetLeft = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "focus_offset_left", 0);
        focusOffsetRight = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "focus_offset_right", 0);

        // -1 marks an absent focus_drawable attribute.
        int resId = attrs.getAttributeResourceValue("com.calvatix.launcher.view.HGridViewEx", "focus_drawable", -1);
        // Focus offsets are scaled like the other sizes, whether or not a focus drawable is given.
        focusOffsetTop = ScreenScaler.instance.scaleInt(focusOffsetTop);
        focusOffsetBottom = ScreenScaler.instance.scaleInt(focusOffsetBottom);
        focusOffsetLeft = ScreenScaler.instance.scaleWidth(focusOffsetLeft);
        focusOffsetRight = ScreenScaler.instance.scaleWidth(focusOffsetRight);
        if (resId == -1) {
            // Color 0 is fully transparent, so a missing drawable still leaves a drawable to bound
            // and draw, just an invisible one.
            focusDrawable = new ColorDrawable(0);
        } else {
            focusDrawable = context.getResources().getDrawable(resId);
        }

        // Duration in milliseconds passed to Scroller.startScroll for each page change; unlike the
        // sizes it is not scaled.
        scrollDuration = attrs.getAttributeIntValue("com.calvatix.launcher.view.HGridViewEx", "scroll_duration", 1000);
        // Horizontal sizes go through scaleWidth and vertical ones through scaleInt, matching the
        // split used for the focus offsets.
        itemWidth = ScreenScaler.instance.scaleWidth(itemWidth);
        itemHeight = ScreenScaler.instance.scaleInt(itemHeight);
        rowSpacing = ScreenScaler.instance.scaleInt(rowSpacing);
        columnSpacing = ScreenScaler.instance.scaleWidth(columnSpacing);

        offsetLeft = ScreenScaler.instance.scaleWidth(offsetLeft);
        offsetRight = ScreenScaler.instance.scaleWidth(offsetRight);
        offsetTop = ScreenScaler.instance.scaleInt(offsetTop);
        offsetBottom = ScreenScaler.instance.scaleInt(offsetBottom);

        recycler = new ViewRecycler();
        rectAnimator = new RectAnimator();
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // In the layout editor a real AppListAdapter is attached and filled with 12 null entries
        // so the preview has items to lay out.
        if (isInEditMode()) {
            AppListAdapter adapter = new AppListAdapter(getContext());
            setAdapter(adapter);

            ArrayList dummyAppInfo = new ArrayList<>();
            for (int i = 0; i < 12; i++)
                dummyAppInfo.add(null);

            // Both lists get the same entries, so the preview shows them unfiltered.
            adapter.items.clear();
            adapter.allItems.clear();
            adapter.items.addAll(dummyAppInfo);
            adapter.allItems.addAll(dummyAppInfo);
        }
    }

    /**
     * Row of a position within its page, e.g. columns 4, rows 2, position 13: 13 / 4 = 3, 3 % 2 =
     * 1.
     */
    public int getRowIndex(int position) {
        return (position / columns) % rows;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Detaches from the old adapter so its changes no longer trigger layouts here. The next
        // layout drops the old adapter's views; the selection is left as it is.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);

        this.adapter = adapter;

        if (adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
        dataChanged = true;
        requestLayout();
    }

    /**
     * 300 matches the default of the focus_anim_duration attribute; 0 makes selectItem jump the
     * focus rectangle at once.
     */
    public void setFocusAnimable(boolean animable) {
        this.focusAnimDuration = animable ? 300 : 0;
    }

    /**
     * Called from both onKeyDown and onKeyUp, so each branch checks the action itself; a false
     * return lets the superclass handle the key.
     */
    public boolean handleKey(KeyEvent event) {
        if (adapter == null || adapter.getCount() == 0)
            return false;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Up moves one row within the page and is not consumed on the top row, so
                    // focus can leave the grid.
                    if (getRowIndex(selectedPosition) != 0) {
                        selectItem(selectedPosition - columns);
                        return true;
                    }
                }

                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Down moves one row if that item exists, otherwise to the last item when it
                    // sits in a lower row, e.g. columns 4, rows 3, 10 items, selection 6: 10 is
                    // out of range, but item 9 is in row 2 > 1, so 9 is selected.
                    if (getRowIndex(selectedPosition) < rows - 1) {
                        if (selectedPosition + columns < adapter.getCount()) {
                            selectItem(selectedPosition + columns);
                            return true;
                        } else if (getRowIndex(adapter.getCount() - 1) > getRowIndex(selectedPosition)) {
                            selectItem(adapter.getCount() - 1);
                            return true;
                        }
                    }
                }

                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The page term is a multiple of columns, so this reduces to selectedPosition
                    // % columns, the column within the row.
                    final int globalColumn = ((selectedPosition / (rows * columns)) * columns + selectedPosition % columns) % columns;
                    // On the left column of a later page, going back selects the last column of
                    // the same row, e.g. columns 4, rows 2, selection 12 (page 1, row 1): 12 - 4 -
                    // 1 = 7, page 0 row 1 column 3.
                    if (globalColumn == 0 && page > 0) // 현재 화면에서 left끝에 있는 item이며 화면이 page0가 아니므로 앞쪽 화면으로 넘어간다.
                    {
                        if (page > 0) {
                            previousPage();
                            selectItem(selectedPosition - columns * (rows - 1) - 1);
                            return true;
                        }
                    }

                    // page가 0이거나 left의자리가 아니므로 선택위치를 한번 줄인다.
                    if (selectedPosition > 0 && globalColumn != 0) {
                        selectItem(selectedPosition - 1);
                        return true;
                    }

                    // Reached at position 0 or on the left column of page 0; the listener gets 2,
                    // as on previousPage's edge path.
                    if (outOfEdgeListener != null) {
                        outOfEdgeListener.onOutOfEdge(2);
                    }
                }
                // Left and right are consumed for both actions, even when nothing moved.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    final int globalColumn = ((selectedPosition / (rows * columns)) * columns + selectedPosition % columns) % columns;
                    // On the right column, moving to the next page keeps the row when it exists
                    // there, otherwise the nearest row above that does.
                    if (globalColumn == columns - 1) {
                        final int pageCount = getPageCount();
                        if (page < pageCount - 1) {
                            nextPage();

                            int row = rows - 1;
                            int calculatePosition = columns * row + 1;

                            // Example with columns 4, rows 2, 10 items, selection 7: 7 + 5 = 12 is
                            // past the end, so row drops to 0, offset 1, and item 8 is selected.
                            while (calculatePosition + selectedPosition >= adapter.getCount() &&
                                    row >= 0) {
                                row--;
                                calculatePosition = columns * row + 1;
                            }
                            selectItem(selectedPosition + calculatePosition);

                            return true;

                        } else {
                            if (outOfEdgeListener != null &&
                                    outOfEdgeListener.onOutOfEdge(3)) {
                                return true;
                            }
                        }

                    } else if (selectedPosition < adapter.getCount() - 1) {
                        // Inside a row, right steps to the next position, which also wraps to the
                        // next row's first item when the row is on page end only through the
                        // branch above.
                        selectItem(selectedPosition + 1);
                        return true;
                    } else if (outOfEdgeListener != null) {
                        outOfEdgeListener.onOutOfEdge(3);
                    }
                }
                return true;
            // Enter keys fire a click on release, or a long click if held for 800 ms.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The delayed runnable is reposted only for the first down, so key repeats while
                // held do not restart the 800 ms wait.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!pressPending && !longPressed) {
                        pressPending = true;
                        removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, 800);
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // A release after the long press has fired skips the click and clears
                    // longPressed for the next press.
                    pressPending = false;

                    if (!longPressed) {
                        removeCallbacks(longPressRunnable);

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(selectedPosition, recycler.getViewAt(selectedPosition));
                        }
                    }

                    longPressed = false;
                }

                // Not consumed, so the superclass also sees Enter keys.
                return false;
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Menu acts as a long click on the selected item.
                    performLongClick();
                    return true;
                }

                return false;
        }

        return false;
    }

    /**
     * Gaining focus recomputes the focus rectangle, which also enlarges the selected item; losing
     * focus shrinks it back at once, and dispatchDraw stops drawing the rectangle.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            focusRect = getFocusRect(selectedPosition);
            invalidate();
        } else {
            View selectedView = getItemView(selectedPosition);
            if (selectedView != null) {
                selectedView.animate()
                        .setDuration(0)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .start();
            }
        }
    }

    /**
     * Children are measured and placed here for the current page only, which is why onMeasure does
     * not measure them.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (dataChanged) {
            this.dataChanged = false;

            // After a data change every tracked view is detached and queued for reuse, so the
            // adapter can rebind them as convert views below.
            for (int i = recycler.firstIndex; i <= recycler.lastIndex; i++) {
                final View view = recycler.views.get(i);
                if (view == null)
                    continue;
                removeViewInLayout(view);

                final View existView = recycler.views.get(i);

                if (existView != null) {
                    recycler.views.remove(i);
                }

                recycler.recycled.offer(view);
            }

            // Resetting the range to 0..0 means firstIndex stays at 0 afterwards, since the range
            // is only ever widened.
            recycler.firstIndex = recycler.lastIndex = 0;
        }

        if (adapter == null || adapter.getCount() <= 0)
            return;

        int pageCount = getPageCount();

        // A shrunk adapter moves the page back to the last existing one, e.g. 8 items per page,
        // count down from 20 to 7: pageCount 1, so page 2 becomes 0.
        while (page >= pageCount && page != 0) {
            page--;
        }

        // Jumping straight to the page start also cancels the visual effect of any pending offset;
        // pageEdge is kept in step so the next page scroll starts from here.
        scrollTo(getWidth() * page, 0);
        pageEdge = getWidth() * page;

        if (pageChangeListener != null)
            pageChangeListener.onPageChanged(page, getPageCount());

        // Positions on the current page, clipped to the adapter size, e.g. 8 per page, page 1, 11
        // items: 8 to 15, clipped to 10.
        int nItemCount = columns * rows;
        int firstPosition = nItemCount * page;
        int lastPosition = firstPosition + nItemCount - 1;
        if (lastPosition > adapter.getCount() - 1) // 항목 개수가 미달일경우
            lastPosition = adapter.getCount() - 1;

        for (int i = firstPosition; i <= lastPosition; i++) {
            View view = recycler.getViewAt(i);

            if (view == null) {
                // A null recycled view tells the adapter to inflate a new one.
                view = adapter.getView(i, recycler.getRecycledView(), this);

                // A reused view may still carry the focus scale, so it is reset at once.
                view.animate()
                        .setDuration(0)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .start();

                recycler.views.put(i, view);
                addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
            }

            // Each item is forced to exactly itemWidth by itemHeight, whatever its own layout asks
            // for.
            view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));

            int aty = getItemTop(i);
            int atx = getItemLeft(i, page);

            view.layout(atx, aty, atx + itemWidth, aty + itemHeight);
        }

        // The tracked range only grows, so it can cover several pages and hit tests scan all of
        // them.
        if (firstPosition < recycler.firstIndex)
            recycler.firstIndex = firstPosition;
        if (lastPosition > recycler.lastIndex)
            recycler.lastIndex = lastPosition;

        // A selection beyond the shrunk adapter moves to its last item.
        if (selectedPosition >= adapter.getCount())
            selectItem(adapter.getCount() - 1);

        // Refreshing here puts the focus rectangle on the item's new bounds without animating.
        focusRect = getFocusRect(selectedPosition);
    }

    public final View getItemView(int position) {
        return recycler.views.get(position);
    }

    /**
     * Y of item i within its page, e.g. columns 4, rows 2, i 6: row (6 / 4) % 2 = 1, so offsetTop
     * + itemHeight + rowSpacing.
     */
    public final int getItemTop(int i) {
        return offsetTop + ((i / columns) % rows) * itemHeight + ((i / columns) % rows) * rowSpacing;
    }

    /**
     * The focus drawable is drawn after the children so it lies on top of them, and only while
     * this view has focus.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isFocused() && focusRect != null && focusDrawable != null) {
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    /**
     * Key handling is shared with onKeyUp through handleKey.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKey(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKey(event) || super.onKeyUp(keyCode, event);
    }

    /**
     * Only this view's own size is set here.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Positions at or past the adapter count are ignored; when the target view does not exist yet
     * or no focus rectangle has been set, only selectedPosition changes and the next layout places
     * the rectangle.
     */
    public final void selectItem(int position) {
        if (adapter == null || position >= adapter.getCount())
            return;

        selectedPosition = position;

        Rect rect = getFocusRect(position);
        if (rect == null || focusRect == null)
            return;

        // The animation starts from the rectangle being drawn now, so a new selection
        // mid-animation continues from where the rectangle is.
        rectAnimator.start(focusRect, rect, focusAnimDuration);
        invalidate();
    }

    /**
     * Returns to page 0 with no children; tracked views are dropped, not queued for reuse.
     */
    public void reset() {
        selectedPosition = 0;
        page = 0;

        if (focusRect != null)
            focusRect.set(0, 0, 0, 0);
        pageEdge = 0;
        if (recycler != null) {
            recycler.firstIndex = 0;
            recycler.lastIndex = 0;
            recycler.views.clear();
        }

        scrollTo(0, 0);
        removeAllViews();
        if (pageChangeListener != null)
            pageChangeListener.onPageChanged(0, 0);
    }

    /**
     * Returns the selected item's bounds in the coordinates children are laid out in, grown by the
     * focus offsets and scale margin, or null when that item has no view.
     */
    public final Rect getFocusRect(int position) {
        // Moving to another item shrinks the previous one back over 100 ms; the
        // ViewPropertyAnimator starts on its own without start().
        if (position != focusedPosition) {
            View oldView = getItemView(focusedPosition);

            if (oldView != null)
                oldView.animate()
                        .setDuration(100)
                        .scaleX(1.0f)
                        .scaleY(1.0f);
        }

        View view = recycler.views.get(position);

        if (view == null)
            return null;

        focusedPosition = position;

        // The item is enlarged only while this view holds focus, so an unfocused grid shows items
        // at normal size.
        if (isFocused()) {

            view.animate()
                    .setDuration(0)
                    .scaleX(itemScaleX)
                    .scaleY(itemScaleY)
                    .start();
        }

        // When an item layout has a child with id item_view, the rectangle wraps that child
        // instead of the whole item.
        View focusedChild = view.findViewById(R.id.item_view);
        if (focusedChild == null)
            focusedChild = view;

        int left = focusedChild.getLeft() - focusedChild.getScrollX();
        int top = focusedChild.getTop() - focusedChild.getScrollY();

        ViewParent parent = focusedChild.getParent();

        // Adds each ancestor's position minus its scroll until reaching this view, turning the
        // child's position into coordinates of this view's content.
        while (parent != this) {
            View pv = (View) parent;
            left += pv.getLeft() - pv.getScrollX();
            top += pv.getTop() - pv.getScrollY();

            if (parent == this)
                break;
            parent = parent.getParent();
        }

        Rect rect = new Rect(left, top,
                left + focusedChild.getWidth(), top + focusedChild.getHeight());

        // Half the size gained by scaling, e.g. height 200, itemScaleY 1.2: 200 * 0.2 / 2 gives
        // 20, so the rectangle grows 20 px at top and bottom.
        final int aniY = (int) (view.getHeight() * (itemScaleY - 1) / 2);
        final int aniX = (int) (view.getWidth() * (itemScaleX - 1) / 2);

        rect.left = rect.left - focusOffsetLeft - aniX;
        rect.top = rect.top - focusOffsetTop - aniY;
        rect.right = rect.right + focusOffsetRight + aniX;
        rect.bottom = rect.bottom + focusOffsetBottom + aniY;

        return rect;
    }

    /**
     * Runs on each frame the view redraws, stepping the focus animation and the page scroll.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        // While advance() returns false, the drawn rectangle takes the animator's current
        // rectangle and another frame is requested.
        if (!rectAnimator.advance()) {
            focusRect = rectAnimator.currentRect;
            invalidate();
        }

        // While the Scroller runs, each frame scrolls to its current X; the first frame after it
        // ends reports the page as settled.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        } else if (pageChangeListener != null && scrollPending) {
            pageChangeListener.onPageSettled(page, getPageCount());
            scrollPending = false;
        }
    }

    /**
     * Pages needed for all items, rounded up, e.g. 10 items at 8 per page gives 2; an empty
     * adapter gives 0.
     */
    public int getPageCount() {
        return (int) Math.ceil(adapter.getCount() * 1.0f / (columns * rows));
    }

    /**
     * Builds and places the next page's views before scrolling so they are visible during the
     * slide; returns false on the last page without notifying anyone.
     */
    public boolean nextPage() {
        int pageCount = getPageCount();
        if (page < pageCount - 1) {
            if (adapter != null) {
                int aTotalItemCount = adapter.getCount();
                if (aTotalItemCount > 0) {
                    int aStartPosition = (page + 1) * rows * columns;
                    int aEndPosition = (page + 2) * rows * columns - 1;
                    int i;

                    aEndPosition = (aEndPosition >= aTotalItemCount) ? aTotalItemCount - 1 : aEndPosition; //페이지상 마지막항목이 실제 마지막항목과 같거나 클경우
                    // Positions on the next page, clipped to the adapter size like in onLayout,
                    // and laid out at the next page's X offset.
                    for (i = aStartPosition; i <= aEndPosition; i++) {
                        View v = recycler.getViewAt(i);

                        if (v == null) {
                            v = adapter.getView(i, recycler.getRecycledView(), this);
                            v.animate()
                                    .setDuration(0)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .start();
                            recycler.views.put(i, v);
                            addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
                        }
                        int aTy = getItemTop(i);
                        int aTx = getItemLeft(i, page + 1);

                        v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                        v.layout(aTx, aTy, aTx + itemWidth, aTy + itemHeight);
                    }

                    if (aStartPosition < recycler.firstIndex)
                        recycler.firstIndex = aStartPosition;
                    if (aEndPosition > recycler.lastIndex)
                        recycler.lastIndex = aEndPosition;
                    if (preloadListener != null)
                        preloadListener.onPreload(page + 1);
                }
            }

            // A call during a running scroll first jumps to the end of the previous scroll, e.g.
            // width 1280 at scrollX 600 with pageEdge 1280: jump to 1280, then slide to 2560.
            if (getScrollX() != pageEdge)
                scrollTo(pageEdge, 0);
            scrollPending = true;
            // startScroll does not move the view, so getScrollX below still equals the old
            // pageEdge and the new edge is one width further.
            scroller.startScroll(getScrollX(), 0, getWidth(), 0, scrollDuration);
            pageEdge = getScrollX() + getWidth();
            invalidate();

            // page changes as soon as the scroll starts, so listeners see the new page before
            // onPageSettled.
            page++;

            if (pageChangeListener != null)
                pageChangeListener.onPageChanged(page, getPageCount());

            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of nextPage going one page back; on page 0 it reports the edge and returns false.
     */
    public boolean previousPage() {
        if (page > 0) {
            if (adapter != null) {
                int totalItemCount = adapter.getCount();
                if (totalItemCount > 0 && page > 0) {
                    int startPosition = (page - 1) * rows * columns;
                    int endPosition = page * rows * columns - 1;
                    endPosition = (endPosition >= totalItemCount) ? totalItemCount - 1 : endPosition;

                    for (int i = startPosition; i <= endPosition; i++) {
                        View v = recycler.getViewAt(i);

                        if (v == null) {
                            v = adapter.getView(i, recycler.getRecycledView(), this);
                            v.animate()
                                    .setDuration(0)
                                    .scaleX(1.0f)
                                    .scaleY(1.0f)
                                    .start();
                            recycler.views.put(i, v);
                            addViewInLayout(v, -1, generateDefaultLayoutParams(), true);
                        }

                        int aTy = getItemTop(i);
                        int aTx = getItemLeft(i, page - 1);

                        v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                        v.layout(aTx, aTy, aTx + itemWidth, aTy + itemHeight);
                    }

                    if (startPosition < recycler.firstIndex)
                        recycler.firstIndex = startPosition;
                    if (endPosition > recycler.lastIndex)
                        recycler.lastIndex = endPosition;

                    if (preloadListener != null)
                        preloadListener.onPreload(page - 1);

                }
            }

            if (getScrollX() != pageEdge)
                scrollTo(pageEdge, 0);
            scrollPending = true;
            scroller.startScroll(getScrollX(), 0, -getWidth(), 0, scrollDuration);
            pageEdge = getScrollX() - getWidth();
            invalidate();

            page--;

            if (pageChangeListener != null)
                pageChangeListener.onPageChanged(page, getPageCount());

            return true;
        } else {
            // The listener gets 2, the value also used for the left edge in handleKey.
            if (outOfEdgeListener != null) {
                outOfEdgeListener.onOutOfEdge(2);
            }
        }

        return false;
    }

    /**
     * Set by setAdapter and onChanged, consumed by onLayout; while false, layouts keep the
     * existing child views.
     */
    public boolean dataChanged = false;

    /**
     * Holds child views by adapter position in views, plus detached views waiting for reuse;
     * firstIndex and lastIndex bound the positions that may have views.
     */
    public class ViewRecycler {
        public int firstIndex = 0;
        public int lastIndex = 0;
        public SparseArray<View> views = new SparseArray<View>();
        /**
         * Filled only by onLayout after a data change and drained by getRecycledView.
         */
        public Queue<View> recycled = new LinkedBlockingQueue<View>();

        public View getViewAt(int position) {
            return views.get(position);
        }

        /**
         * Returns null when the queue is empty, so the adapter creates a fresh view.
         */
        public View getRecycledView() {
            if (recycled == null || recycled.size() < 1)
                return null;

            return recycled.poll();
        }
    }

    /**
     * A null drawable stops dispatchDraw from drawing any focus rectangle.
     */
    public void setSelectedDrawable(Drawable drawable) {
        this.focusDrawable = drawable;
        invalidate();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }


    public interface ItemLongClickListener {
        void onItemLongClick(int position, View view);
    }

    /**
     * onPageChanged fires when a page change starts or a layout sets the page; onPageSettled fires
     * once the scroll animation ends.
     */
    public interface PageChangeListener {
        void onPageChanged(int page, int totalPages);

        void onPageSettled(int page, int totalPages);
    }

    public interface PreloadListener {
        void onPreload(int page);
    }

    public interface SwipeListener {
        void left();

        void right();

        void top();

        void bottom();
    }

    /**
     * Told when key navigation or previousPage can go no further, with 2 on left-edge paths and 3
     * on right-edge paths.
     */
    public interface OutOfEdgeListener {
        boolean onOutOfEdge(int keyCode);
    }


    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnPreloadListener(PreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setOnOutOfEdgeListener(OutOfEdgeListener listener) {
        this.outOfEdgeListener = listener;
    }

    /**
     * Notifies the item listener with the selected item first; an exception it throws is printed
     * and swallowed, so the superclass long click still runs.
     */
    @Override
    public boolean performLongClick() {
        try {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(selectedPosition,
                    recycler.getViewAt(selectedPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.performLongClick();
    }

    /**
     * All touch handling goes through the gesture detector, so taps, long presses and flings are
     * decided by its listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Posted 800 ms after an Enter press; when it runs first, the matching release sees
     * longPressed and skips the click.
     */
    public Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                longPressed = true;
                pressPending = false;
                performLongClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
