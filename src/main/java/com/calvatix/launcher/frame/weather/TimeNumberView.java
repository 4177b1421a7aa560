/*
 * Renders one character and animates changes: the old character drops out while the new one drops
 * in from above, both fading over 600 ms. Two linear Scrollers drive this, with x used as alpha
 * and y as the text baseline. computeScroll copies their values into currentAlpha/currentY and
 * nextAlpha/nextY, and onDraw draws currentText with fillPaint and nextText with ghostPaint. When
 * both Scrollers finish, nextText becomes currentText. onMeasure sizes the view to a "0" when
 * animated, or to its current text plus shadow when not.
 */
package com.calvatix.launcher.frame.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class TimeNumberView extends View {
	public Paint fillPaint;
	public Paint ghostPaint;
	public String currentText;
	public String nextText;
	public int currentY;
	public int nextY;
	public int currentAlpha;
	public int nextAlpha;
	public Typeface typeface;
	/**
	 * Also chooses the measuring mode in onMeasure; setText overwrites it with its flip argument.
	 */
	public boolean animated = true;
	/**
	 * The y of the text at rest, set by onMeasure.
	 */
	public int baseline = 0;
	/**
	 * The alpha of the text at rest, taken from the color passed to setTextColor. Until that call,
	 * both this and currentAlpha are 0 and the text draws fully transparent.
	 */
	public int restAlpha = 0;
	public Scroller nextScroller;
	public Scroller currentScroller;
	public int shadowColor;
	public int shadowDy;
	public int shadowRadius;

	public TimeNumberView(Context context) {
		super(context);
		initPaints();
	}

	public TimeNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public final void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		ghostPaint = new Paint();
		ghostPaint.setAntiAlias(true);
		ghostPaint.setDither(false);
		nextScroller = new Scroller(getContext(), new LinearInterpolator());
		currentScroller = new Scroller(getContext(), new LinearInterpolator());
	}

	public boolean setText(String text, boolean flip) {
		animated = flip;
		// The first text is shown directly without a flip, so setText returns false.
		if (currentText == null) {
			currentText = text;
			invalidate();
			return false;
		}
		
		if (flip) {
			// If the text matches what is already shown there is nothing to animate, so setText
			// returns false.
			if (text.equals(currentText)) {
				return false;
			}
			nextText = text;
			// The new text goes from alpha 0 to restAlpha and from y -10 to baseline; the old text
			// goes from alpha restAlpha to 0 and from y baseline to 2 × baseline. E.g. with
			// baseline 100 and restAlpha 255, the new text moves from y -10 to 100 and the old
			// from 100 to 200.
			nextScroller.startScroll(0, -10, restAlpha, baseline + 10, 600);
			currentScroller.startScroll(restAlpha, baseline, -restAlpha, baseline, 600);
			// Shadows are cleared for the flip and restored in computeScroll once it ends.
			fillPaint.clearShadowLayer();
			ghostPaint.clearShadowLayer();
			invalidate();
			return true;
		} else {
			currentText = text;
			return false;
		}
	}

	@Override
	public void computeScroll() {
		boolean nextRunning = nextScroller.computeScrollOffset();
		boolean currentRunning = currentScroller.computeScrollOffset();
		if (nextRunning || currentRunning) {
			nextY = nextScroller.getCurrY();
			nextAlpha = nextScroller.getCurrX();
			currentY = currentScroller.getCurrY();
			currentAlpha = currentScroller.getCurrX();
			invalidate();
		}
		// Once both Scrollers have ended, nextText is promoted and position and alpha go back to
		// rest; clearing nextText stops this block from running again.
		if (!nextRunning && !currentRunning && nextText != null) {
			currentText = nextText;
			currentAlpha = restAlpha;
			currentY = baseline;
			ghostPaint.setAlpha(0);
			nextText = null;
			fillPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
			ghostPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
			invalidate();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentText != null) {
			fillPaint.setAlpha(currentAlpha);
			canvas.drawText(currentText, 0, currentY, fillPaint);
		}
		if (nextText != null) {
			ghostPaint.setAlpha(nextAlpha);
			canvas.drawText(nextText, 0, nextY, ghostPaint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Rect bounds = new Rect();
		int lineHeight = 0;
		if (animated) {
			fillPaint.getTextBounds("0", 0, 1, bounds);
		} else {
			if (currentText != null) {
				fillPaint.getTextBounds(currentText, 0, currentText.length(), bounds);
			}
		}
		lineHeight = bounds.height();
		// E.g. glyph height 100, shadow radius 6 and dy 6 give height 100 + 12 + 6 = 118 and
		// baseline 118 - 12 - 6 = 100.
		int height = lineHeight + 2 * shadowRadius + shadowDy;
		int width = 0;
		if (!animated) {
			width = (int) fillPaint.measureText(":");
			width += 2 * shadowRadius;
		} else {
			width = (int) fillPaint.measureText("0");
		}
		setMeasuredDimension(width, height);
		baseline = getMeasuredHeight() - 2 * shadowDy - shadowRadius;
		currentY = baseline;
	}

	public void setShadow(int r, int dx, int dy, int color) {
		shadowRadius = r;
		shadowDy = dy;
		shadowColor = color;
		fillPaint.setShadowLayer(r, dx, dy, color);
		ghostPaint.setShadowLayer(r, dx, dy, color);
	}

	public void setTextColor(int color) {
		// Takes the alpha byte of the ARGB color; Color.WHITE gives 255.
		currentAlpha = restAlpha = (color >> 24) & 0xff;
		fillPaint.setColor(color);
		ghostPaint.setColor(color);
	}

	public void setTextSize(float size) {
		fillPaint.setTextSize(size);
		ghostPaint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		fillPaint.setTypeface(typeface);
		ghostPaint.setTypeface(typeface);
	}
}
