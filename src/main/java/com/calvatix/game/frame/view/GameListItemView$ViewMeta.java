/*
 * Base for the item's drawn parts: it holds the frame rect set by setFrameRect and an optional
 * solid background that draw paints first. Subclasses call super in both methods and lay out their
 * own drawables relative to mRect.
 */
package com.calvatix.game.frame.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

class GameListItemView$ViewMeta {

    Rect mRect;
    ColorDrawable mBackground;
    final GameListItemView view;

    /**
     * Without a color, no background exists until setColor creates one.
     */
    public GameListItemView$ViewMeta(GameListItemView gameListItemView) {
        this.view = gameListItemView;
        mRect = new Rect();
    }

    public GameListItemView$ViewMeta(GameListItemView gameListItemView, int color) {
        this.view = gameListItemView;
        mRect = new Rect();
        mBackground = new ColorDrawable(color);
    }

    public void setFrameRect(int left, int top, int right, int bottom) {
        mRect.set(left, top, right, bottom);
        if (mBackground != null) {
            mBackground.setBounds(mRect);
        }
    }

    public void draw(Canvas canvas) {
        if (mBackground != null) {
            mBackground.draw(canvas);
        }
    }

    public void setColor(int color) {
        if (mBackground != null) {
            mBackground.setColor(color);
            // Bounds are set in both branches because a new drawable has none, and mRect may
            // already hold the frame.
            mBackground.setBounds(mRect);
        } else {
            mBackground = new ColorDrawable(color);
            mBackground.setBounds(mRect);
        }
    }
}
