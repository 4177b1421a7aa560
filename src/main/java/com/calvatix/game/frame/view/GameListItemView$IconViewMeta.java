/*
 * Draws an image inside a background-colored frame, optionally inset by padding, with a small
 * install badge in the top-left corner drawn on top. mSrcRect is the image area. setFrameRect
 * resets it to the whole frame, so setPadding must follow setFrameRect. The image bounds are
 * refreshed only by setPadding or setImgDrawable.
 */
package com.calvatix.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class GameListItemView$IconViewMeta extends GameListItemView$ViewMeta {

    Drawable mInstallIcon;
    Rect mSrcRect;
    Drawable mSrcDrawable;
    boolean mShowInstallIcon;
    {
        mShowInstallIcon = false;
    }

    final GameListItemView view;

    public GameListItemView$IconViewMeta(GameListItemView gameListItemView, int backgroundColor) {
        super(gameListItemView, backgroundColor);
        this.view = gameListItemView;
        if (view.isInEditMode()) {
            showInstallIcon(true);
        }

        mSrcRect = new Rect();
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
        super.setFrameRect(left, top, right, bottom);
        mSrcRect.set(mRect);
        // Re-running the badge setup applies its bounds now that the frame size is known.
        showInstallIcon(mShowInstallIcon);
    }

    public void showInstallIcon(boolean show) {
        this.mShowInstallIcon = show;
        if (mShowInstallIcon) {
            // A fresh drawable is loaded each time the badge is shown; hiding it just drops the
            // reference.
            mInstallIcon = view.getResources().getDrawable(2130837658);
            if (!mRect.isEmpty()) {
                // The badge side is two fifths of the frame height, so a 100-pixel frame gets a 40
                // by 40 badge at its top-left.
                int radius = mRect.height() * 2 / 5;
                mInstallIcon.setBounds(mRect.left, mRect.top, mRect.left + radius, mRect.top + radius);
            }
        } else {
            mInstallIcon = null;
        }

    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Insets are measured from the frame, not from earlier padding, so repeated calls do not
        // accumulate.
        mSrcRect.set(mRect.left + left, mRect.top + top, mRect.right - right, mRect.bottom - bottom);
        setImgDrawable(mSrcDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mSrcDrawable != null) {
            mSrcDrawable.draw(canvas);
        }

        if (mInstallIcon != null) {
            mInstallIcon.draw(canvas);
        }
    }

    public void setImgBitmap(Bitmap bitmap) {
        view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
    }

    public void setImgDrawable(Drawable drawable) {
        mSrcDrawable = drawable;
        if (mSrcDrawable != null) {
            mSrcDrawable.setBounds(mSrcRect);
        }
    }
}
