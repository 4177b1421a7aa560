/*
 * Draws a nine-patch focus frame over this view's children at focusRect and animates the frame
 * between successive targets. setFocusRect sets the target, computeScroll steps the RectAnimator
 * and a Scroller each frame, and dispatchDraw paints the frame after the children.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import unnamed.RectAnimator;
import unnamed.ScreenScaler;
import com.calvatix.launcher.R;

public class FileSelectorFocusView extends View {
    public FileSelectorFocusView(Context context) {
        super(context);

        init();
    }

    public FileSelectorFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FileSelectorFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Modifies the passed Rect in place: it is grown by a 10-scaled margin on each side, then
     * shifted by the left and top padding. The first target is used directly; later targets
     * animate from the current rect with a duration of 300. Null clears the target.
     */
    public void setFocusRect(Rect rect) {
        if (rect == null) {
            this.focusRect = null;
        }
        else {
            int padding = ScreenScaler.instance.scaleWidth(10);

            rect.left -= padding;
            rect.left += getPaddingLeft();
            rect.top -= padding;
            rect.top += getPaddingTop();
            rect.right += padding;
            rect.right += getPaddingLeft();
            rect.bottom += padding;
            rect.bottom += getPaddingTop();
            if (this.focusRect == null) {
                this.focusRect = rect;
            }
            else {
                this.focusAnimator.start(this.focusRect, rect, 300);
            }
        }
        invalidate();
    }

    public final void init() {
        this.background =
            ((NinePatchDrawable)FileSelectorFocusView.this.getResources().getDrawable(
                R.drawable.file_select_focus_frame));
        this.focusAnimator = new RectAnimator();
        this.scroller = new Scroller(getContext(), new LinearInterpolator());
    }

    public Rect focusRect;
    public NinePatchDrawable background;
    public Scroller scroller;
    public RectAnimator focusAnimator;

    /**
     * Called each frame. Copies the animator's currentRect when advance returns false, and applies
     * the scroller's Y as vertical scroll while the scroller runs; each invalidate requests
     * another frame.
     */
    public void computeScroll() {
        if (!this.focusAnimator.advance()) {
            this.focusRect = this.focusAnimator.currentRect;
            invalidate();
        }
        if (this.scroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Draws the frame after the children so it sits on top. With no focusRect, the frame is drawn
     * with zero-size bounds.
     */
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (this.focusRect != null) {
            if (this.background != null) {
                this.background.setBounds(this.focusRect);
                this.background.draw(canvas);
            }
        }
        else if (this.background != null) {
            this.background.setBounds(new Rect(0, 0, 0, 0));
            this.background.draw(canvas);
        }
    }
}
