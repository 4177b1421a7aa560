package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal scroll view that pages can move by hand: smoothScrollToOffset scrolls to an
 * absolute offset with the public scroller, which subclasses read in computeScroll.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {
    public Scroller scroller;
    public boolean scrollPending = false;

    public HorizontalScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    /**
     * Width of one item: the first child of the scrolled content, 0 while there is none.
     */
    public int getItemWidth() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            if (content.getChildCount() > 0) {
                return content.getChildAt(0).getWidth();
            }
        }
        return 0;
    }

    public void smoothScrollToOffset(int x, int y) {
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        scrollPending = true;
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        boolean running = scroller.computeScrollOffset();
        // One more step after the scroller ends puts the view on the final offset, also when a
        // subclass has already advanced the scroller in this frame.
        if (running || scrollPending) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            scrollPending = running;
            if (running) {
                postInvalidate();
            }
            return;
        }
        super.computeScroll();
    }
}
