/*
 * Lays out adapter-supplied item views in a fixed-size grid that scrolls vertically by a pixel
 * offset. Touch events go to a gesture detector backed by a GridGestureListener. While the
 * Scroller is still running, each layout pass copies its current Y into scrollOffset and posts a
 * ScrollRunnable. Layout then places items from the first visible row down to the view's bottom
 * edge, reuses views cached by adapter position, and removes cached views outside that range.
 */
package com.calvatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import unnamed.GridGestureListener;
import unnamed.ScrollRunnable;
import unnamed.ViewRecycler;

public class SFGridView extends ViewGroup {
    private final String logTag = "SFGridView";
    /**
     * Cell size and gaps are in pixels, so one row step is itemHeight + verticalSpacing, which is
     * 210 with these defaults.
     */
    private int itemWidth = 400;
    private int itemHeight = 200;
    private int columnCount = 3;
    private int rowCount = 3;
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;
    private BaseAdapter adapter;
    /**
     * Layout subtracts this pixel offset from every item's top.
     */
    private int scrollOffset = 0;
    private GestureDetector.OnGestureListener gestureListener = new GridGestureListener(this);
    private ViewRecycler recycler = new ViewRecycler(this);
    private GestureDetector gestureDetector;
    private Scroller scroller;

    public SFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new Scroller(context);
    }

    public static int getScrollOffset(SFGridView g) {
        return g.scrollOffset;
    }

    public static void setScrollOffset(SFGridView g, int offset) {
        g.scrollOffset = offset;
    }

    public static Scroller getScroller(SFGridView g) {
        return g.scroller;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored, so with the defaults the grid is (400+10)*3 = 1230 wide
        // and (200+10)*3 = 630 tall.
        setMeasuredDimension((itemWidth + horizontalSpacing) * columnCount, (itemHeight + verticalSpacing) * rowCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While the scroll animation runs, its current Y becomes the offset.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            Log.d(logTag, "computeScrollOffset " + scrollOffset);
            post(new ScrollRunnable(this));
        }
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Offset 450 with a 210 step gives row 2, so with 3 columns the first index is 6 and its
        // top is 2*210-450 = -30.
        int firstRowIndex = scrollOffset / (itemHeight + verticalSpacing);
        int firstColumnIndex = 0;
        int firstVisibleIndex = firstRowIndex * columnCount + firstColumnIndex;

        int itemCount = adapter.getCount();
        int lastChildIndex = 0;
        int i = firstVisibleIndex;
        for (; i < itemCount; i++) {
            int left = (i % columnCount) * (itemWidth + horizontalSpacing);
            int top = (i / columnCount) * (itemHeight + verticalSpacing) - scrollOffset;
            // Tops never decrease as i grows, so every item after the first one starting at or
            // below the bottom edge is hidden too.
            if (top >= getHeight()) {
                break;
            }
            lastChildIndex = i + 1;
            View view = recycler.cachedViews.get(i);
            // An uncached position gets a scrap view for the adapter to rebind, and that view is
            // measured to exactly one cell.
            if (view == null) {
                view = recycler.getScrapView();
                view = adapter.getView(i, view, this);
                view.measure(
                        MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
                );

            }
            // Only a parentless view is attached, so a cached view is not added twice.
            if (view.getParent() == null) {
                addViewInLayout(view, -1, null, true);
            }
            recycler.cachedViews.put(i, view);
            view.layout(left, top, left + itemWidth, top + itemHeight);
        }
        // Removes cached views for items above the first visible row.
        for (i = 0; i < firstVisibleIndex; i++) {
            View view = recycler.getCachedView(i);
            if (view != null) {
                removeViewInLayout(view);
            }
        }
        for (i = lastChildIndex + 1; i < itemCount; i++) {
            View view = recycler.getCachedView(i);
            if (view != null) {
                removeViewInLayout(view);
            }
        }
    }
}
