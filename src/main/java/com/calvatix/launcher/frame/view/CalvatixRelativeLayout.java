/*
 * Draws a highlight drawable over its children at the rectangle a descendant reports through
 * onResult. It fades the highlight in each time a new highlighted rectangle arrives. The fade runs
 * through an ObjectAnimator on the Alpha property, which lands in the overridden setAlpha and
 * changes only the drawable's alpha, not the layout's.
 */
package com.calvatix.launcher.frame.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import unnamed.ThemeCallback;

public class CalvatixRelativeLayout extends RelativeLayout implements ThemeCallback {
    public Drawable overlayDrawable;
    public Rect highlightRect = null;
    public boolean highlighted = false;
    public ObjectAnimator alphaAnimator;

    public CalvatixRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setFrameDelay is static and applies to animators across the process.
        ObjectAnimator.setFrameDelay(20);
        alphaAnimator = ObjectAnimator.ofFloat(this, "Alpha",
                new float[] { 0.2f, 1 });
        alphaAnimator.setDuration(100);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(50);

        // A ViewGroup skips onDraw unless this flag is cleared.
        this.setWillNotDraw(false);
    }

    @Override
    public void onResult(Boolean handled, Rect highlightBounds,
            Drawable targetDrawable) {
        overlayDrawable = targetDrawable;
        highlightRect = highlightBounds;
        highlighted = handled;
        // Calling end then start restarts the fade. Because of the start delay, the alpha of 0 set
        // below holds for 50 ms, then rises from 0.2 to 1, that is from 51 to 255.
        if (highlightRect != null && highlighted) {
            overlayDrawable.setBounds(highlightRect);

            alphaAnimator.end();
            alphaAnimator.start();

        }
        overlayDrawable.setAlpha(0);
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after the children, so the highlight sits on top of them; nothing is drawn while
        // not highlighted.
        if (highlightRect != null && highlighted) {
            overlayDrawable.setBounds(highlightRect);
            overlayDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        overlayDrawable.setAlpha((int) (alpha * 255));
        this.invalidate();
    }
}
