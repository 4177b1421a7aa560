/*
 * Draws one string centred in a box sized for its selected look, and animates its text size
 * between a normal and a selected size when the selection changes. setStatusSelected sets colour
 * and shadow on the paint, then either sets the size at once or starts a 100 ms Scroller run;
 * computeScroll copies the scroller's x into currentTextSize for onDraw. The six size values are
 * static, so all instances share them and each constructor recomputes them from ScreenScale.
 */
package com.calvatix.launcher.view.scalemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import unnamed.ScreenScale;
import unnamed.StatusSelectable;

public class FocusableTextView extends View implements StatusSelectable {
    private String text;
    private Paint paint;

    private static int selectedTextSize = 0;
    private static int selectedShadowRadius = 0;
    private static int selectedShadowOffset = 0;

    private static int normalTextSize = 0;
    private static int normalShadowRadius = 0;
    private static int normalShadowOffset = 0;

    private int textWidth;
    private int textHeight;
    private int centerX;
    private int centerY;

    private Scroller scroller;
    /**
     * Stays zero until the first selection call or scroller step; while it is zero, onDraw keeps
     * the size that onMeasure left on the paint.
     */
    private int currentTextSize = 0;
    private boolean statusSelected = false;

    public FocusableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new LinearInterpolator());
        paint = new Paint();
        paint.setAntiAlias(true);

        selectedTextSize = (int) ScreenScale.getInstance().scale(78);
        selectedShadowRadius = (int) ScreenScale.getInstance().scale(10);
        selectedShadowOffset = (int) ScreenScale.getInstance().scale(4);

        normalTextSize = (int) ScreenScale.getInstance().scale(60);
        normalShadowRadius = (int) ScreenScale.getInstance().scale(3);
        normalShadowOffset = (int) ScreenScale.getInstance().scale(3);

        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTextSize != 0) {
            paint.setTextSize(currentTextSize);
        }
        if (text != null) {
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);

            // The left edge centres the bounds width in the measured width, and the baseline sits
            // half the bounds height below the centre, raised by the selected shadow offset.
            // Example: width 200, height 90, bounds 150 by 60 and offset 4 give x = 100 - 75 = 25
            // and y = 45 + (30 - 4) = 71.
            int bL = textWidth / 2 - rect.width() / 2;
            int bT = textHeight / 2 + (rect.height() / 2 - selectedShadowOffset);
            canvas.drawText(text, bL, bT, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures at the selected size with the selected shadow so the box fits the largest state
        // and does not change during the animation. The paint is then reset to the style of the
        // current selection state.
        if (text != null) {
            Rect rect = new Rect();
            paint.setTextSize(selectedTextSize);
            paint.setShadowLayer(selectedShadowRadius, 0, selectedShadowOffset, 0x77000000);
            paint.getTextBounds(text, 0, text.length(), rect);
            textWidth = rect.width() + selectedShadowRadius * 2;
            textHeight = rect.height() + selectedShadowOffset + selectedShadowRadius * 2;
            setMeasuredDimension(textWidth, textHeight);
            centerX = textWidth / 2;
            centerY = textHeight / 2;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        paint.setTextSize(normalTextSize);
        if (statusSelected) {
            paint.setColor(0xFFFFFFFF);
            paint.setShadowLayer(selectedShadowRadius, 0, selectedShadowOffset, 0x77000000);
        } else {
            paint.setColor(0xB2E3E3E3);
            paint.setShadowLayer(normalShadowRadius, 0, normalShadowOffset, 0x4C000000);
        }
    }

    /**
     * Only stores the string; it is measured and drawn on the next layout and draw passes.
     */
    public void setText(int textId) {
        this.text = getResources().getString(textId);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs while the view draws. Each step copies the scroller's x as the text size and
        // invalidates again, so the size keeps changing until the scroll ends.
        if (scroller.computeScrollOffset()) {
            currentTextSize = scroller.getCurrX();
            invalidate();
        }
    }

    @Override
    public void setStatusSelected(boolean selected, boolean animate) {
        statusSelected = selected;
        if (selected) {
            if (animate) {
                paint.setColor(0xFFFFFFFF);
                paint.setShadowLayer(selectedShadowRadius, 0, selectedShadowOffset, 0x77000000);
                // The scroller's x runs from the normal to the selected size over 100 ms with the
                // linear interpolator; if ScreenScale returned 60 and 78, dx is 18.
                scroller.startScroll(normalTextSize, 0, selectedTextSize - normalTextSize, 0, 100);
                invalidate();
            } else {
                paint.setColor(0xFFFFFFFF);
                paint.setShadowLayer(selectedShadowRadius, 0, selectedShadowOffset, 0x77000000);
                currentTextSize = selectedTextSize;
                invalidate();
            }
        } else {
            if (animate) {
                paint.setColor(0xB2E3E3E3);
                paint.setShadowLayer(normalShadowRadius, 0, normalShadowOffset, 0x4C000000);
                // The reverse run goes from the selected size down to the normal size, with a
                // negative dx.
                scroller.startScroll(selectedTextSize, 0, normalTextSize - selectedTextSize, 0, 100);
                invalidate();
            } else {
                paint.setColor(0xB2E3E3E3);
                paint.setShadowLayer(normalShadowRadius, 0, normalShadowOffset, 0x4C000000);
                currentTextSize = normalTextSize;
                invalidate();
            }
        }
    }
}
