/*
 * Draws a focus frame drawable over a RelativeLayout's children at focusRect, driven by focus
 * targets calling updateBounds. Gaining focus either animates the frame from its current rect and
 * drawable to the target's through focusHelper, or jumps straight there when no frame is showing
 * yet. Losing focus clears the frame at once in touch mode and otherwise after a short delay.
 * computeScroll copies each animation step into focusRect and focusDrawable, and dispatchDraw
 * paints them after the children so the frame sits on top.
 */
package com.calvatix.launcher.frame.drawrect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.BoundsHolder;
import unnamed.FocusTarget;
import unnamed.DrawableRectAnimator;

public class SFRelativeLayout extends RelativeLayout implements BoundsHolder {

    public Rect focusRect;
    public Drawable focusDrawable;
    public DrawableRectAnimator focusHelper;
    /**
     * initFocus sets this to 0 during construction, so the duration stays 0 until
     * setFocusAnimable(true) or the two-argument form is called.
     */
    public int focusAnimDuration = 200;

    // clears the focus frame once no child holds the focus any more
    public Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            View view = findFocus();
            if(view == null) {
                focusHelper.reset();
                focusRect.setEmpty();
                invalidate();
            }
        }
    };

    @Override
    public Rect getBounds() {
        // Returns a copy, so callers cannot move the frame by editing the result.
        return new Rect(focusRect);
    }

    @Override
    public void updateBounds(boolean focus, FocusTarget t, Rect targetRect) {
        // Every call cancels a pending delayed clear, so focus moving from one child to another
        // within 50 ms keeps the frame instead of blanking it.
        removeCallbacks(clearFocusRunnable);
        if(focus && targetRect != null && !targetRect.isEmpty() && focusRect != null && !focusRect.isEmpty()) {
            // t must be non-null whenever focus is true and targetRect is non-empty, because both
            // branches read its drawable.
            focusHelper.start(focusRect, targetRect, focusDrawable, t.getFocusDrawable(), focusAnimDuration);
            invalidate();
        }else if(focus && targetRect != null && !targetRect.isEmpty()) {
            focusRect.set(targetRect);
            focusDrawable = t.getFocusDrawable();
            invalidate();
        }else if(!focus && isInTouchMode()) {
            focusHelper.reset();
            focusRect.setEmpty();
            invalidate();
        }else if(!focus) {
            // The runnable clears only if findFocus() still finds nothing after 50 ms.
            postDelayed(clearFocusRunnable, 50);
        }
    }

    public final void initFocus() {
        focusRect = new Rect();
        focusHelper = new DrawableRectAnimator();
        setFocusAnimable(false);
    }

    public SFRelativeLayout(Context context) {
        super(context);
        initFocus();
    }

    public SFRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public SFRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFocus();
    }

    // advances the focus frame animation
    @Override
    public void computeScroll() {
        // The animator's current rect and drawable are copied only when update() reports true, and
        // invalidate schedules another draw pass so the next step gets computed.
        if(focusHelper.update()) {
            focusRect.set(focusHelper.currentRect);
            focusDrawable = focusHelper.currentDrawable;
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(focusDrawable != null && focusRect != null) {
            // In touch mode the frame is not drawn, even if a rect and drawable are still set.
            if(isInTouchMode()) {
                return;
            }
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    public void setFocusAnimable(boolean focusAnim) {
        this.focusAnimDuration = focusAnim ? 300 : 0;
    }
    public void setFocusAnimable(boolean focusAnim, int duration) {
        this.focusAnimDuration = focusAnim ? duration : 0;
    }

}
