/*
 * Draws up to two small icons inside the item's frame, chosen from string codes held in mHids, and
 * reports where that icon row ends so other content can follow it. setHid maps each code to one of
 * three preloaded drawables and, once the frame rect is non-empty, lays them out as squares from
 * left to right. setFrameRect re-runs setHid so that codes given before layout get their bounds
 * later. draw paints the base background and then whichever icons are set.
 */
package com.calvatix.game.frame.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

class GameListItemView$DeviceViewMeta extends GameListItemView$ViewMeta {
    private String[] mHids;
    private Drawable mRemoteDrawable;
    private Drawable mJoystickDrawable;
    private Drawable mMouseDrawable;
    private Drawable mFirstHidDrawable;
    private Drawable mSecondHidDrawable;
    final GameListItemView view;

    public GameListItemView$DeviceViewMeta(GameListItemView gameListItemView) {
        super(gameListItemView);
        this.view = gameListItemView;
        mRemoteDrawable = view.getResources().getDrawable(2130837664);
        mJoystickDrawable = view.getResources().getDrawable(2130837659);
        mMouseDrawable = view.getResources().getDrawable(2130837660);

        // In the layout editor preview, sample codes are supplied so that two icons appear once
        // setFrameRect runs.
        if (view.isInEditMode()) {
            mHids = new String[]{"1", "4"};
        }
    }

    @Override
    public void setFrameRect(int left, int top, int right, int bottom) {
        super.setFrameRect(left, top, right, bottom);
        setHid(mHids);
    }

    public void setHid(String[] hid) {
        mHids = hid;
        mFirstHidDrawable = null;
        mSecondHidDrawable = null;
        // Arrays of length 1 get one icon and lengths 2 or 3 get two; null, empty or longer arrays
        // leave both icons null, so nothing is drawn.
        if (mHids != null) {
            switch (mHids.length) {
                case 1:
                    mFirstHidDrawable = judgeDrawable(0);
                    break;
                case 2:
                case 3:
                    mFirstHidDrawable = judgeDrawable(0);
                    mSecondHidDrawable = judgeDrawable(1);
                    break;
            }
        }

        // Before layout the rect is empty, so drawables are picked here but their bounds wait for
        // the setHid call made from setFrameRect.
        if (mRect.isEmpty()) {
            return;
        }

        if (mFirstHidDrawable != null) {
            // Each icon is a square with side equal to the frame height, and the second sits 5
            // pixels right of the first; for mRect (10, 0, 110, 40) the icons get (10, 0, 50, 40)
            // and (55, 0, 95, 40).
            mFirstHidDrawable.setBounds(mRect.left, mRect.top, mRect.left + mRect.height(), mRect.bottom);
            if (mSecondHidDrawable != null) {
                Rect r = mFirstHidDrawable.getBounds();
                mSecondHidDrawable.setBounds(r.right + 5, r.top, r.right + 5 + r.height(), r.bottom);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mFirstHidDrawable != null) {
            mFirstHidDrawable.draw(canvas);
        }

        if (mSecondHidDrawable != null) {
            mSecondHidDrawable.draw(canvas);
        }

    }

    private Drawable judgeDrawable(int index) {
        if (mHids == null || index >= mHids.length) {
            return null;
        }

        Drawable d;
        // An unknown code gives null, which leaves that slot empty.
        if (TextUtils.equals(mHids[index], "4")) {
            d = mJoystickDrawable;
        } else if (TextUtils.equals(mHids[index], "1")) {
            d = mRemoteDrawable;
        } else if (TextUtils.equals(mHids[index], "2")) {
            d = mMouseDrawable;
        } else {
            d = null;
        }

        return d;
    }

    /**
     * Returns the x just right of the last icon, 95 in the example above, or mRect.left when no
     * icon is shown; the initial -1 is always overwritten.
     */
    final int getAppenAnchorLeft() {
        int left = -1;
        if (mSecondHidDrawable != null) {
            left = mSecondHidDrawable.getBounds().left + mSecondHidDrawable.getBounds().width();
        } else if (mFirstHidDrawable != null) {
            left = mFirstHidDrawable.getBounds().left + mFirstHidDrawable.getBounds().width();
        } else {
            left = mRect.left;
        }
        return left;
    }
}
