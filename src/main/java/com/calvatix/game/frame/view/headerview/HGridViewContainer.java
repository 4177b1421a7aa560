/*
 * Hosts the header and the grid side by side inside one horizontally scrolling view. The header
 * sits at x 0 and the grid starts one container width to the right, so scrolling to the grid's
 * left edge shows the grid and scrolling to 0 shows the header. headerFocused picks which child
 * receives touches, and the two out-of-edge listeners swap focus and animate the scroll between
 * the halves. Grid page events are forwarded one page higher when the header is enabled, so the
 * header counts as page 0. onFinishInflate wires everything, then starts on the grid with the
 * header disabled and hidden.
 */
package com.calvatix.game.frame.view.headerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.HGridViewEx;

import unnamed.BaseWidgetView;

public class HGridViewContainer extends ViewGroup {
    public GameListHeader header;

    public HGridViewEx gridView;
    /**
     * True while the header half is shown; it routes touches in dispatchTouchEvent and stops
     * onLayout from snapping back to the grid.
     */
    public boolean headerFocused = true;

    /**
     * Animates only the container's x scroll; computeScroll applies each step.
     */
    public Scroller scroller = new Scroller(getContext());

    public int scrollDuration;

    public ItemClickListener itemClickListener;
    public HGridViewEx.OutOfEdgeListener outOfEdgeListener;
    public HGridViewEx.PageChangeListener pageChangeListener;

    @Override
    public void computeScroll() {
        super.computeScroll();

        // While the scroller runs, each frame scrolls to its current x and invalidates so the next
        // frame continues the animation.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    public HGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HGridViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches skip normal hit testing and go straight to the active half, so the inactive half
        // never receives them.
        if (headerFocused)
            return header.dispatchTouchEvent(ev);
        else
            return gridView.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 获取内部容器
        gridView = (HGridViewEx) findViewById(R.id.sf_grid_view);
        gridView.setFocusable(true);
        gridView.setOnOutOfEdgeListener(new HGridViewEx.OutOfEdgeListener() {
            @Override
            public boolean onOutOfEdge(int direction) {
                // 2 = left edge, 3 = right edge
                if (direction == 2) {
                    // With the header enabled, the grid's left edge switches to the header: page 0
                    // of pageCount+1 is reported, the scroll runs from the grid's left back to 0,
                    // and the header selects index 5 when the grid's selected position is 8,
                    // otherwise index 2. With the header disabled, as after onFinishInflate, the
                    // edge is passed to the outer listener.
                    if (header.isEnabled()) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageChanged(0, gridView.getPageCount() + 1);
                        }
                        header.requestFocus();
                        headerFocused = true;
                        scroller.startScroll(gridView.getLeft(), 0, -gridView.getLeft(), 0,
                                scrollDuration);
                        invalidate();
                        if (gridView.selectedPosition == 8) {
                            header.setItemIndex(5);
                        } else {
                            header.setItemIndex(2);
                        }
                    } else {
                        if (outOfEdgeListener != null)
                            outOfEdgeListener.onOutOfEdge(2);
                    }
                    return true;
                } if (direction == 3) {
                    if (outOfEdgeListener != null)
                        outOfEdgeListener.onOutOfEdge(3);
                    return true;
                }
                return false;
            }
        });
        gridView.setOnItemClickListener(new HGridViewEx.ItemClickListener() {
            @Override
            public void onItemClick(int position, View item) {
                if (itemClickListener != null) {
                    itemClickListener.onGridItemClick(position);
                }
            }
        });
        gridView.setOnPageChangeListener(new HGridViewEx.PageChangeListener() {
            @Override
            public void onPageSettled(int page, int pageCount) {
                if (pageChangeListener != null) {
                    // Adds one to page and count when the header is enabled; for example grid page
                    // 2 of 4 becomes 3 of 5.
                    if (header.isEnabled()) {
                        pageChangeListener.onPageSettled(page + 1, pageCount + 1);
                    } else {
                        pageChangeListener.onPageSettled(page, pageCount);
                    }
                }
            }

            @Override
            public void onPageChanged(int page, int pageCount) {
                if (pageChangeListener != null) {
                    if (header.isEnabled()) {
                        // While the header is shown, page 0 is reported whatever page the grid is
                        // on.
                        pageChangeListener.onPageChanged(headerFocused ? 0 : page + 1, pageCount + 1);
                    } else {
                        pageChangeListener.onPageChanged(page, pageCount);
                    }
                }
            }
        });

        header = (GameListHeader) findViewById(R.id.sf_grid_header);
        header.setFocusable(true);
        // The header takes the grid's focus offsets and drawable so its frame looks the same as
        // the grid's.
        header.setFocusOffset(gridView.focusOffsetTop, gridView.focusOffsetLeft, gridView.focusOffsetRight, gridView.focusOffsetBottom);
        header.setFocusDrawable(gridView.focusDrawable);
        header.requestFocus();
        header.setOnOutOfEdgeListener(new HGridViewEx.OutOfEdgeListener() {
            @Override
            public boolean onOutOfEdge(int direction) {
                // Leaving the header to the right focuses the grid, scrolls from 0 to the grid's
                // left edge and reports the first grid page, 1 with the header enabled or 0
                // without.
                if (direction == 3) {
                    //切回gridview
                    gridView.requestFocus();
                    headerFocused = false;
                    scroller.startScroll(0, 0, gridView.getLeft(), 0, scrollDuration);
                    invalidate();
                    if (pageChangeListener != null) {
                        if (header.isEnabled()) {
                            pageChangeListener.onPageChanged(1, gridView.getPageCount() + 1);
                        } else {
                            pageChangeListener.onPageChanged(0, gridView.getPageCount());
                        }
                    }
                    gridView.requestFocus();
                    return true;
                } else if (direction == 2) {
                    // The header's left edge goes only to the outer listener; without one, false
                    // is returned.
                    if (outOfEdgeListener != null) {
                        return outOfEdgeListener.onOutOfEdge(2);
                    }
                }
                return false;
            }
        });
        header.setOnItemClickListener(new HGridViewEx.ItemClickListener() {
            @Override
            public void onItemClick(int position, View item) {
                if (itemClickListener != null) {
                    itemClickListener.onHeaderItemClick(position);
                }
            }
        });

        scrollDuration = gridView.scrollDuration;
        // Final start state: grid active and scrolled to its left edge, header disabled and gone,
        // so the grid's left edge is passed outward instead of opening the header.
        headerFocused = false;
        scrollTo(gridView.getLeft() , 0);
        header.setEnabled(false);
        header.setVisibility(View.GONE);
        gridView.reset();
        header.setItemIndex(0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header != null) {
            // The header is placed at the origin and the grid starts at the container's measured
            // width, so each child fills its own screen-wide region. Example: in a 1920-pixel-wide
            // container the grid's left is 1920, and scrolling to 1920 shows it.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }

        if (gridView != null) {
            int left = getMeasuredWidth();
            int right = left + gridView.getMeasuredWidth();

            gridView.layout(left, 0, right, gridView.getMeasuredHeight());

            // Keeps the grid in view once its real left edge is known.
            if (!headerFocused && scroller.isFinished()) {
                scrollTo(gridView.getLeft(), 0);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both children are measured with the container's own specs, so each can be as large as
        // the container.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (header != null) {
            header.measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (gridView != null) {
            gridView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }



    /**
     * Separates clicks by source: header indices 0 to 5 and grid positions.
     */
    public interface ItemClickListener {
        public void onHeaderItemClick(int index);
        public void onGridItemClick(int index);
    }


    public void setAdapter(BaseWidgetView adapter) {
        // Sets the adapter's refresh listener, replacing any earlier one, so that adapter
        // refreshes reach the grid's data set observer.
        adapter.refreshListener = new BaseWidgetView.Listener() {
            @Override
            public void refresh() {
                // Rebuilds the grid's item views from the adapter.
                gridView.dataSetObserver.onChanged();
            }
        };
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnOutOfEdgeListener(HGridViewEx.OutOfEdgeListener listener) {
        this.outOfEdgeListener = listener;
    }

    public void setOnPageChangeListener(HGridViewEx.PageChangeListener listener) {
        pageChangeListener = listener;
    }


}
