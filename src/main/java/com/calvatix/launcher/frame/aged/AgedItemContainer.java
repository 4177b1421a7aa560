/*
 * RelativeLayout that draws a shared focus frame over its children. Child item layouts compute the
 * frame's bounds when they gain focus, write them into focusBounds, set them on the drawable and
 * invalidate this container.
 */
package com.calvatix.launcher.frame.aged;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calvatix.launcher.R;

public class AgedItemContainer extends RelativeLayout {
    public Drawable focusDrawable;
    /**
     * Written by the focused child in this container's coordinate space. It is empty until some
     * child has focus.
     */
    public Rect focusBounds = new Rect();

    public AgedItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFocusDrawable();
    }

    public AgedItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFocusDrawable();
    }

    public AgedItemContainer(Context context) {
        super(context);
        loadFocusDrawable();
    }

    public final void loadFocusDrawable() {
        focusDrawable = getResources().getDrawable(R.drawable.common_focus_7);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children, so it appears on top of them. Until a child sets
        // its bounds, the drawable has empty bounds and shows nothing.
        super.dispatchDraw(canvas);
        if (focusDrawable != null) {
            focusDrawable.draw(canvas);
        }
    }

    /**
     * Passing null hides the frame; children then only update focusBounds.
     */
    public void setFocusDrawabe(Drawable focusDrawe) {
        focusDrawable = focusDrawe;
        invalidate();
    }
}
