/*
 * Draws a row of five rating squares, filling the first mRate with one drawable and the rest with
 * a blank one. setFrameRect computes the five square slots. draw reuses them by re-bounding the
 * two shared drawables for each slot.
 */
package com.calvatix.game.frame.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class GameListItemView$RatingViewMeta extends GameListItemView$ViewMeta {

    private Drawable mRatingDrawable;
    private Drawable mBlankDrawable;
    private Rect[] mRateRects;
    private int mRate;
    final GameListItemView view;

    public GameListItemView$RatingViewMeta(GameListItemView gameListItemView) {
        super(gameListItemView);
        this.view = gameListItemView;
        mRatingDrawable = view.getResources().getDrawable(2130837668);
        mBlankDrawable = view.getResources().getDrawable(2130837641);
    }

    public void setRate(int rate) {
        this.mRate = rate;
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
        super.setFrameRect(left, top, right, bottom);
        mRateRects = new Rect[5];
        int count = mRateRects.length;

        int rectSize = mRect.height();
        // Six equal gaps, one before each square and one after the last. A 260 by 40 frame gives
        // gaps of 10, placing squares at 10-50, 60-100, 110-150, 160-200 and 210-250 from left.
        int spaceSize = (mRect.width() - rectSize * 5) / 6;
        int start = left;
        for (int i = 0; i < count; i++) {
            start += spaceSize;
            // The start += rectSize in the argument list runs after start is read for the left
            // edge, so each Rect spans one square and start moves to its right edge.
            mRateRects[i] = new Rect(start, top, start += rectSize, bottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mRatingDrawable != null && mBlankDrawable != null) {
            if (mRateRects != null && mRateRects.length > 0) {
                for (int i = 0; i < mRateRects.length; i++) {
                    Rect r = mRateRects[i];
                    // A rate of 0 or less fills no squares; a rate of 5 or more fills all of them.
                    if (mRate > i) {
                        mRatingDrawable.setBounds(r);
                        mRatingDrawable.draw(canvas);
                    } else {
                        mBlankDrawable.setBounds(r);
                        mBlankDrawable.draw(canvas);
                    }
                }
            }
        }
    }
}
