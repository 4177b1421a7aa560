/*
 * Stacks two children one screen-height apart and switches between them by scrolling the container
 * itself with a 200 ms decelerating Scroller. scrollIn and scrollOut start the animation, and
 * computeScroll steps it on each draw. On each step computeScroll also passes a 0–1 progress to
 * the optional ScrollListener, while onLayout puts the second child below the first.
 */
package com.calvatix.launcher.frame.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;


public class SimpleContainerLayout extends FrameLayout {
    public ScrollListener scrollListener;
    public Scroller scroller;

    public SimpleContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClipChildren(false);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public boolean isScrolled() {
        if (getScrollY() > 0)
            return true;
        else
            return false;
    }

    public void scrollOut() {
        scroller.abortAnimation();
        // Goes from one full height back to 0 to show the first child; it starts from that fixed
        // height, not from the current scroll position.
        scroller.startScroll(0, getHeight(), 0, -getHeight(), 200);
        invalidate();
    }

    public void scrollIn() {
        scroller.abortAnimation();
        scroller.startScroll(0, 0, 0, getHeight(), 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if(!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldY = scroller.getCurrY();

                scrollTo(0, oldY);
                if (scrollListener != null) {
                    // A final Y of 0 means scrollOut, so progress is measured against the start
                    // height and falls from 1 to 0; otherwise it rises from 0 to 1. With height
                    // 720 and current Y 360, either direction reports 0.5.
                    if (scroller.getFinalY() == 0) {
                        scrollListener.onScrolled(oldY * 1.f / scroller.getStartY());
                    } else {
                        scrollListener.onScrolled(oldY * 1.f / scroller.getFinalY());
                    }
                }
                invalidate();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Needs at least two children: the first fills the view and the second sits exactly one
        // height below it, where scrolling by getHeight brings it into view.
        getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        getChildAt(1).layout(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight() * 2);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public interface ScrollListener {
        // A frame that does not follow the scroll keeps this default, which ignores it.
        default void onScrolled(float progress) {
        }
    }
}
