package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import unnamed.RectAnimator;

/**
 * The focus frame shared by the tiles of a page: moveFocus slides it to a tile's rect,
 * removeFocus hides it. The listener hears when a move starts and ends and when the frame is
 * removed.
 */
public class FocusView extends View {

    public interface OnMoveListener {
        void onMoveStart();

        void onMoveEnd();

        void onRemoved();
    }

    private Drawable mFocusDrawable;
    private RectAnimator mAnimator = new RectAnimator(new DecelerateInterpolator());
    private boolean mShowing;
    private boolean mMoving;
    private OnMoveListener mOnMoveListener;
    private int mDuring = 200;

    public FocusView(Context context) {
        super(context);
        mFocusDrawable = getResources().getDrawable(R.drawable.game_main_focus);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFocusDrawable = getResources().getDrawable(R.drawable.game_main_focus);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        mOnMoveListener = listener;
    }

    /**
     * Slides the frame from where it is to rect; a hidden frame appears at rect at once.
     */
    public void moveFocus(Rect rect) {
        if (rect == null) {
            return;
        }
        Rect from = mShowing ? new Rect(mAnimator.currentRect) : rect;
        mAnimator.currentRect.set(from);
        mAnimator.start(from, rect, mShowing ? mDuring : 0);
        mShowing = true;
        mMoving = true;
        if (mOnMoveListener != null) {
            mOnMoveListener.onMoveStart();
        }
        invalidate();
    }

    /**
     * Time in ms the frame takes to slide to the next rect.
     */
    public void setDuring(int during) {
        mDuring = during;
    }

    public void removeFocus() {
        mShowing = false;
        mMoving = false;
        invalidate();
        if (mOnMoveListener != null) {
            mOnMoveListener.onRemoved();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowing) {
            return;
        }
        mAnimator.advance();
        mFocusDrawable.setBounds(mAnimator.currentRect);
        mFocusDrawable.draw(canvas);
        if (!mAnimator.finished) {
            invalidate();
        } else if (mMoving) {
            mMoving = false;
            if (mOnMoveListener != null) {
                mOnMoveListener.onMoveEnd();
            }
        }
    }
}
