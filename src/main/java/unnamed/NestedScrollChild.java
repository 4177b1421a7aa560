/*
 * Extends NestedScrollingParent with variants that implementers receive during start, accept,
 * pre-scroll, scroll and stop, each tagged by a trailing int type.
 */
package unnamed;

import android.view.View;

import androidx.core.view.NestedScrollingParent;

/**
 * Declares the nested-scroll callbacks with an extra int type argument, on top of
 * NestedScrollingParent.
 */
public abstract interface NestedScrollChild extends NestedScrollingParent {
    public abstract void onNestedScrollAccepted(View child, View target, int axes,
            int type);

    public abstract void onStopNestedScroll(View target, int type);
    /**
     * consumed is an output array that the implementer fills with the dx and dy it takes before
     * the child scrolls.
     */
    public abstract void onNestedPreScroll(View target, int dx, int dy, int[] consumed,
            int type);
    public abstract void onNestedScroll(View target, int dxConsumed, int dyConsumed,
        int dxUnconsumed, int dyUnconsumed, int type);

    public abstract boolean onStartNestedScroll(View child, View target, int axes,
            int type);
}
