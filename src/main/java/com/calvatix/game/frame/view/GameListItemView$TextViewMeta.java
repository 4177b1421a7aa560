/*
 * Draws one line of white text, shortened with a trailing "..." when wider than the frame and
 * centered horizontally, with its baseline on the frame's bottom edge. Text must be set before
 * setFrameRect, where the fitting and centering are done.
 */
package com.calvatix.game.frame.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;

class GameListItemView$TextViewMeta extends GameListItemView$ViewMeta {

    TextPaint mPaint;
    String text;
    int start;
    final GameListItemView view;

    public GameListItemView$TextViewMeta(GameListItemView gameListItemView) {
        super(gameListItemView);
        this.view = gameListItemView;
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(false);
        mPaint.setTextSize(28);
        mPaint.setColor(Color.WHITE);
        if (view.isInEditMode()) {
            text = "天天打架";
        }
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
        super.setFrameRect(left, top, right, bottom);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Grows the kept prefix until the prefix plus "..." no longer fits, then keeps one
        // character less; the shortened string replaces text for good.
        if (mPaint.measureText(text) > mRect.width()) {
            int size = 1;
            while (mPaint.measureText(text.substring(0, size) + "...") <= mRect.width()) {
                size++;
            }
            text = text.substring(0, size - 1) + "...";
        }
        float txtWidth = mPaint.measureText(text);
        // This is the left offset that centers the measured text; 60 pixels of text in a 100-wide
        // frame starting at 10 gives 30.
        start = (int) ((mRect.width() - txtWidth) / 2.0f) + mRect.left;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, start, mRect.bottom, mPaint);
        }
    }
}
