package com.calvatix.launcher.frame.drawrect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.BoundsHolder;
import unnamed.FocusTarget;
import unnamed.DrawableRectAnimator;

/**
 * LinearLayout counterpart of SFRelativeLayout: draws the focus frame over the children and moves
 * it from the old focus rect to the new one. Used for the button groups of the app menu.
 */
public class SFLinearLayout extends LinearLayout implements BoundsHolder {

    public Rect focusRect;
    public Drawable focusDrawable;
    public DrawableRectAnimator focusHelper;
    public int focusAnimDuration = 200;

    // clears the focus frame once no child holds the focus any more
    public Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            View view = findFocus();
            if (view == null) {
                focusHelper.reset();
                focusRect.setEmpty();
                invalidate();
            }
        }
    };

    public SFLinearLayout(Context context) {
        super(context);
        initFocus();
    }

    public SFLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public final void initFocus() {
        focusRect = new Rect();
        focusHelper = new DrawableRectAnimator();
        setFocusAnimable(false);
    }

    @Override
    public Rect getBounds() {
        return new Rect(focusRect);
    }

    @Override
    public void updateBounds(boolean focus, FocusTarget t, Rect targetRect) {
        removeCallbacks(clearFocusRunnable);
        if (focus && targetRect != null && !targetRect.isEmpty() && focusRect != null && !focusRect.isEmpty()) {
            focusHelper.start(focusRect, targetRect, focusDrawable, t.getFocusDrawable(), focusAnimDuration);
            invalidate();
        } else if (focus && targetRect != null && !targetRect.isEmpty()) {
            focusRect.set(targetRect);
            focusDrawable = t.getFocusDrawable();
            invalidate();
        } else if (!focus && isInTouchMode()) {
            focusHelper.reset();
            focusRect.setEmpty();
            invalidate();
        } else if (!focus) {
            postDelayed(clearFocusRunnable, 50);
        }
    }

    @Override
    public void computeScroll() {
        if (focusHelper.update()) {
            focusRect.set(focusHelper.currentRect);
            focusDrawable = focusHelper.currentDrawable;
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (focusDrawable != null && focusRect != null) {
            if (isInTouchMode()) {
                return;
            }
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    public void setFocusAnimable(boolean focusAnim) {
        this.focusAnimDuration = focusAnim ? 300 : 0;
    }

    /**
     * True when view is this layout or lies anywhere inside it.
     */
    public boolean containsView(View view) {
        while (view != null) {
            if (view == this) {
                return true;
            }
            if (!(view.getParent() instanceof View)) {
                return false;
            }
            view = (View) view.getParent();
        }
        return false;
    }

    public boolean hasEnabledChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the children after their enabled states changed.
     */
    public void refreshState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.refreshDrawableState();
                child.invalidate();
            }
        }
        invalidate();
    }
}
