/*
 * Draws one string that can flip to a new one: the old text fades out while sliding down, and the
 * new text fades in while dropping from just above into place. Each text has its own paint and
 * Scroller. setText with animation starts both scrollers, computeScroll copies their positions
 * into alpha and baseline each frame, and once both finish the new text becomes the current one
 * and the shadow returns. onMeasure sets the size and the resting baseline baseY that a flip moves
 * toward, so a flip needs a prior measure for its end position.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import unnamed.ScreenScale;

public class TimeNunberView extends View
{
    /**
     * currentAlpha and nextAlpha run from 0 to colorAlpha, and currentY and nextY are drawing
     * baselines; baseY is the resting baseline set by onMeasure.
     */
    private int currentAlpha;
    private int nextAlpha;
    private int colorAlpha;
    private int currentY;
    private int nextY;
    private int baseY;

    private String currentText;
    private String nextText;
    private Paint currentPaint;
    private Paint nextPaint;
    private Typeface typeface;
    private Scroller nextScroller;
    private Scroller currentScroller;

    private int shadowRadius;
    private int shadowDy;
    private int shadowDx;
    private int shadowColor;

    private boolean animate = true;
    private final int animDuration = 600;

    public TimeNunberView(Context context)
    {
        super(context);
        this.baseY = 0;
        this.colorAlpha = 0;
        this.initPaints();
    }

    public TimeNunberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.baseY = 0;
        this.colorAlpha = 0;
        this.initPaints();
    }

    /**
     * Both constructors share this setup. The linear interpolators make alpha and position change
     * at a constant rate during a flip.
     */
    private void initPaints()
    {
        this.currentPaint = new Paint();
        this.currentPaint.setAntiAlias(true);
        this.currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.nextPaint = new Paint();
        this.nextPaint.setAntiAlias(true);
        this.nextPaint.setDither(false);
        this.nextScroller = new Scroller(getContext(), new LinearInterpolator());
        this.currentScroller = new Scroller(getContext(), new LinearInterpolator());
    }

    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
        this.currentPaint.setTypeface(this.typeface);
        this.nextPaint.setTypeface(typeface);
    }

    public void setTextSize(float textSize)
    {
        textSize = ScreenScale.getInstance().scaleFloat(textSize);
        this.currentPaint.setTextSize(textSize);
        this.nextPaint.setTextSize(textSize);
    }

    public void setTextColor(int color)
    {
        // Keeps only the top byte, so 0xccffffff gives 204. The mask also discards the sign bits
        // that >> copies in for colours with the top bit set.
        this.colorAlpha = (color >> 24) & 0xff;
        this.currentAlpha = this.colorAlpha;
        this.currentPaint.setColor(color);
        this.nextPaint.setColor(color);
    }

    public void setShadow(int radius, int dx, int dy, int color)
    {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        this.currentPaint.setShadowLayer(radius, dx, dy, color);
        this.nextPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Returns true only when a flip starts. The first call just stores the text whatever animate
     * says, an animated call with the current text does nothing, and a non-animated call swaps the
     * text without invalidating. The flag is kept for onMeasure, which chooses between the width
     * of "0" and the text's own width.
     */
    public final boolean setText(String newText, boolean animate)
    {
        this.animate = animate;
        boolean ret = false;
        if (this.currentText == null)
        {
            this.currentText = newText;
            this.invalidate();
        }
        else if (animate)
        {
            if (!newText.equals(this.currentText))
            {
                this.nextText = newText;
                // The scrollers' x carries the alpha, their y the text baseline
                this.nextScroller.startScroll(0, -10, this.colorAlpha, baseY + 10, this.animDuration);
                this.currentScroller.startScroll(this.colorAlpha, this.baseY, -this.colorAlpha, this.baseY, this.animDuration);
                // Shadows are off during the flip and put back when it completes.
                this.currentPaint.clearShadowLayer();
                this.nextPaint.clearShadowLayer();
                this.invalidate();
                ret = true;
            }
        }
        else
            this.currentText = newText;

        return ret;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // This draw order puts the incoming text over the outgoing one.
        if (this.currentText != null)
        {
            this.currentPaint.setAlpha(this.currentAlpha);
            canvas.drawText(this.currentText, 0, this.currentY, currentPaint);
        }
        if (this.nextText != null)
        {
            this.nextPaint.setAlpha(this.nextAlpha);
            canvas.drawText(this.nextText, 0, this.nextY, this.nextPaint);
        }
    }

    @Override
    public void computeScroll()
    {
        boolean nexScrollerActiv = this.nextScroller.computeScrollOffset();
        boolean curScrollerActiv = this.currentScroller.computeScrollOffset();
        if (nexScrollerActiv || curScrollerActiv)
        {
            this.nextY = this.nextScroller.getCurrY();
            this.nextAlpha = this.nextScroller.getCurrX();
            this.currentY = this.currentScroller.getCurrY();
            this.currentAlpha = this.currentScroller.getCurrX();
            this.invalidate();
        }

        // Runs on every pass once both scrollers are idle, but nextText is non-null only once per
        // flip, so the handover happens once.
        if (!nexScrollerActiv && !curScrollerActiv)
        {
            if (this.nextText != null)
            {
                this.currentText = this.nextText;
                this.currentAlpha = this.colorAlpha;
                this.currentY = this.baseY;
                this.nextPaint.setAlpha(0);
                this.nextText = null;

                // The shadow is restored with an x offset of 0 rather than shadowDx.
                this.currentPaint.setShadowLayer(this.shadowRadius, 0, this.shadowDy, this.shadowColor);
                this.nextPaint.setShadowLayer(this.shadowRadius, 0, this.shadowDy, this.shadowColor);
                this.invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        Rect bounds = new Rect();

        // While animating, height comes from the bounds of "0"; otherwise it comes from the
        // current text. Width is "0" plus three shadow radii, replaced below by the text's own
        // width plus two radii when not animating.
        if (this.animate)
            this.currentPaint.getTextBounds("0", 0, 1, bounds);
        else if (this.currentText != null)
            this.currentPaint.getTextBounds(this.currentText, 0, this.currentText.length(), bounds);

        width = (int) this.currentPaint.measureText("0") + this.shadowRadius * 3;
        height = bounds.height() + this.shadowRadius * 2 + this.shadowDy;

        if (!this.animate)
            width = (int) this.currentPaint.measureText(this.currentText) + this.shadowRadius * 2;

        this.setMeasuredDimension(width, height);
        // Puts the baseline above the bottom by twice the shadow's y offset plus its radius.
        // Bounds height 100, radius 1 and dy 2 give height 104 and baseY 99.
        this.baseY = this.getMeasuredHeight() - this.shadowDy * 2 - this.shadowRadius;
        // Each measure puts the current text back on the baseline.
        this.currentY = this.baseY;
    }
}
