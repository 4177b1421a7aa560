/*
 * Draws a nine-patch focus frame around a target rect. setFocusRect moves the frame by jumping on
 * the first call and animating through FocusAnimator after that. computeScroll runs each frame,
 * copying the animator's bounds into focusBounds and following any active Scroller position on the
 * y axis.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.FocusAnimator;
import unnamed.ScreenScale;

public class FileSelectorFocusView extends View {
    private final int duration = 300;

    private NinePatchDrawable background;
    private Rect focusBounds;
    private FocusAnimator focusAnimator;
    private Scroller scroller;

    public FileSelectorFocusView(Context context) {
        super(context);
        initDrawables();
    }

    public FileSelectorFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public FileSelectorFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    private void initDrawables() {
        // The cast needs the resource to be a nine-patch, or it throws ClassCastException.
        background = (NinePatchDrawable) getResources().getDrawable(R.drawable.category_focus);
        focusAnimator = new FocusAnimator();
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children, so it lies over them. With no bounds it is drawn
        // into an empty rect and so shows nothing.
        super.dispatchDraw(canvas);
        if (focusBounds != null) {
            if (background != null) {
                background.setBounds(focusBounds);
                background.draw(canvas);
            }
        } else if (background != null) {
            background.setBounds(new Rect(0, 0, 0, 0));
            background.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if(!focusAnimator.isFinished()) {
            // While the animator runs, its targetBounds object is taken as the current frame, and
            // invalidate keeps frames coming.
            focusBounds = focusAnimator.targetBounds;
            invalidate();
        }
        if(scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * The rect passed in is changed in place and may be stored as focusBounds.
     */
    public final void setFocusRect(Rect rect) {
        if (rect == null) {
            focusBounds = null;
        } else {
            final ScreenScale ss = ScreenScale.getInstance();

            int off = ss.scale(10);
            // Shifts the rect by this view's padding and grows each side by 10 scaled units. For
            // example, at scale 1, (100,50,200,150) with zero padding becomes (90,40,210,160).
            rect.left = rect.left + getPaddingLeft() - off;
            rect.top = rect.top + getPaddingTop() - off;
            rect.right = rect.right + getPaddingLeft() + off;
            rect.bottom = rect.bottom + getPaddingTop() + off;

            if (focusBounds == null) {
                focusBounds = rect;
            } else {
                focusAnimator.animate(focusBounds, rect, duration);
            }
        }
        invalidate();
    }
}
