/*
 * Turns a LinearLayout into a selectable row whose items are addressed by their position among
 * visible children only. Left and right keys move currentIndex, and a focus mask drawn on top
 * follows it, animated through a RectAnimator polled in computeScroll. Touch tracks a separate
 * pressedIndex for clicks and long presses without moving the mask. Both paths share touchHeld and
 * longPressTriggered: a press posts an 800 ms runnable that flags the long press and fires it if
 * still held, and the release then clicks only when no long press fired.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;

import unnamed.FocusChangeListener;
import unnamed.ItemClickCallback;
import unnamed.ItemLongClickCallback;
import unnamed.RectAnimator;
import unnamed.ScreenScaler;

public class MainIOSLinearLayout extends LinearLayout {
    /**
     * Visible-child index that the focus mask marks; changed by the arrow keys and
     * setCurrentIndex.
     */
    public int currentIndex = 0;
    /**
     * Visible-child index under the finger for the current touch; -1 once a touch ends.
     */
    public int pressedIndex = 0;

    public Drawable focusDrawable = null;
    public Rect focusRect = null;
    public RectAnimator scroller;
    /**
     * Mask size; these defaults are unscaled, and the constructor replaces them.
     */
    public int focusWidth = 320;
    public int focusHeight = 230;
    public int focusAnimDuration = 300;

    /**
     * Set on key or touch down and cleared on release; a second down while it is set posts no new
     * timer, so key repeats keep the first one.
     */
    public boolean touchHeld = false;
    /**
     * Set by either long-press runnable, checked on release to skip the click, and reset on the
     * next press.
     */
    public boolean longPressTriggered = false;


    public OnItemClickListener itemClickListener;
    public OnItemSelectedListener itemSelectedListener;
    public OnItemLongClickListener itemLongClickListener;

    public MainIOSLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        focusWidth = ScreenScaler.ScaleHelper.scaleWidth(320);
        focusHeight = ScreenScaler.ScaleHelper.scaleHeight(focusHeight);
        focusDrawable = getResources().getDrawable(R.drawable.main_mask);

        scroller = new RectAnimator();
    }

    public final View getVisibleChild(int index) {
        // Only VISIBLE children get an index, so INVISIBLE and GONE ones are skipped, e.g. with
        // children [A, B gone, C], index 1 is C; past the end it returns null.
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                if (count == index) return view;
                count++;
            }
        }
        return null;
    }

    public final View getVisibleChildOrNull(int index) {
        int visible = getVisibleChildCount();
        if (index >= 0 && index < visible) {
            return getVisibleChild(index);
        } else {
            return null;
        }
    }

    public final int getVisibleChildCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Takes a visible index, as getVisibleChild does, and returns null past the end. The rect
     * is focusWidth × focusHeight centred on the child, e.g. a child spanning 100..400 with
     * focusWidth 320 gives left 90 and right 410.
     */
    public final Rect getChildFocusRect(int index) {
        View view = getVisibleChild(index);
        Rect r = null;
        if (view != null) {
            r = new Rect(view.getLeft() + view.getWidth() / 2 - focusWidth / 2,
                    view.getTop() + view.getHeight() / 2 - focusHeight / 2,
                    view.getRight() - view.getWidth() / 2 + focusWidth / 2,
                    view.getBottom() - view.getHeight() / 2 + focusHeight / 2);
        }
        return r;
    }

    public final void moveFocusTo(int newIndex) {
        Rect r = getChildFocusRect(newIndex);
        // The first placement jumps straight to the target; later ones hand the current and target
        // rects to the scroller. An index with no visible child leaves the mask where it is but is
        // still stored.
        if (focusRect == null) {
            focusRect = r;
            invalidate();
        } else {
            if (r != null) {
                scroller.start(focusRect, r, focusAnimDuration);
                invalidate();
            }
        }
        currentIndex = newIndex;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While advance() returns false, the scroller's current rect becomes the mask; invalidate
        // leads to another draw, which calls computeScroll again.
        if (!scroller.advance()) {
            focusRect = scroller.currentRect;
            invalidate();
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Forwards the layout's focus change to the current child, then re-centres the mask on it
        // without animation.
        View view = getVisibleChildOrNull(currentIndex);
        if (view != null && view instanceof FocusChangeListener) {
            ((FocusChangeListener) view).onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }

        focusRect = getChildFocusRect(currentIndex);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clears the held state and removes a pending long-press timer. A press that already
        // fired a long press does not also click.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                touchHeld = false;
                removeCallbacks(longPressRunnable);
                if (!longPressTriggered) {
                    View view = getVisibleChildOrNull(currentIndex);
                    if (itemClickListener != null && view != null) {
                        ((ItemClickCallback) itemClickListener).onItemClick(currentIndex, view);
                    }
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int childCount = getVisibleChildCount();
        // With no visible children every key goes to default handling.
        if (childCount > 0) {
            int nextIndex = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    nextIndex = currentIndex - 1;
                    // At either end the key is passed on, not consumed, e.g. with 3 visible
                    // children Right from index 2 gives 3.
                    if (nextIndex < 0) { return super.onKeyDown(keyCode, event); }

                    // Order: the old child loses focus, the mask moves, the listener hears the new
                    // index, then the new child gains focus.
                    View view = getVisibleChild(currentIndex);
                    if (view != null && view instanceof FocusChangeListener) {
                        ((FocusChangeListener) view).onFocusChanged(false, 0, null);
                    }
                    moveFocusTo(nextIndex);
                    view = getVisibleChild(currentIndex);
                    if (view != null && itemSelectedListener != null){
                        itemSelectedListener.onItemSelected(currentIndex, getVisibleChildOrNull(currentIndex));
                    }
                    if (view != null && view instanceof FocusChangeListener) {
                        ((FocusChangeListener) view).onFocusChanged(true, 0, null);
                    }
                } return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    nextIndex = currentIndex + 1;
                    if (nextIndex >= childCount) { return super.onKeyDown(keyCode, event); }

                    View view = getVisibleChild(currentIndex);
                    if (view != null && view instanceof FocusChangeListener) {
                        ((FocusChangeListener) view).onFocusChanged(false, 0, null);
                    }
                    moveFocusTo(nextIndex);
                    view = getVisibleChild(currentIndex);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(currentIndex, getVisibleChildOrNull(currentIndex));
                    }
                    if (view != null && view instanceof FocusChangeListener) {
                        ((FocusChangeListener) view).onFocusChanged(true, 0, null);
                    }
                } return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Only the first down of a press arms the timer; the event still goes on to
                    // the superclass.
                    if (!touchHeld) {
                        touchHeld = true;
                        longPressTriggered = false;
                        postDelayed(longPressRunnable, 800);
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The mask is drawn over the children, and only while this layout itself holds focus.
        if (focusRect != null && focusDrawable != null && this.isFocused()) {
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    @Override
    public boolean performLongClick() {
        // Reports the item at currentIndex; the cast holds because OnItemLongClickListener extends
        // ItemLongClickCallback, and exceptions from the listener are printed, not thrown.
        try {
            View view = getVisibleChildOrNull(currentIndex);
            if (itemLongClickListener != null && view != null) {
                ((ItemLongClickCallback) itemLongClickListener).onItemLongClick(currentIndex, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }

    /**
     * Touch counterpart of performLongClick that reports pressedIndex; it calls the superclass
     * method directly, so no report at currentIndex is added.
     */
    public boolean notifyItemLongClick() {
        try {
            View view = getVisibleChildOrNull(pressedIndex);
            if (itemLongClickListener != null && view != null) {
                ((ItemLongClickCallback) itemLongClickListener).onItemLongClick(pressedIndex, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this layout receives the rest of the gesture; move events change
        // nothing.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int index = indexAtPoint((int) event.getX(), (int) event.getY());
                pressedIndex = index;
                if (index > -1 && index < getChildCount()) {
                    // The pressed child is told it gained focus; currentIndex and the mask stay as
                    // they were.
                    View v = getVisibleChild(pressedIndex);
                    if (v != null && v instanceof FocusChangeListener) {
                        ((FocusChangeListener) v).onFocusChanged(true, 0, null);
                    }
                }

                if (!touchHeld) {
                    touchHeld = true;
                    longPressTriggered = false;
                    postDelayed(touchLongPressRunnable, 800);
                }
            } break;
            case MotionEvent.ACTION_UP: {
                int index = indexAtPoint((int) event.getX(), (int) event.getY());
                touchHeld = false;
                removeCallbacks(touchLongPressRunnable);
                // A click needs no fired long press and a release over the same visible index,
                // e.g. pressing item 1 and releasing over item 2 clicks nothing.
                if (!longPressTriggered && index == pressedIndex && index != -1 && index < getChildCount()) {
                    View v = getVisibleChild(pressedIndex);
                    if (itemClickListener != null && v != null) {
                        ((ItemClickCallback) itemClickListener).onItemClick(pressedIndex, v);
                    }
                }

                // The pressed child loses focus whether or not it was clicked.
                if (pressedIndex > -1 && pressedIndex < getVisibleChildCount()) {
                    View v = getVisibleChild(pressedIndex);
                    if (v != null && v instanceof FocusChangeListener) {
                        ((FocusChangeListener) v).onFocusChanged(false, 0, null);
                    }
                }
                pressedIndex = -1;
            } break;
            case MotionEvent.ACTION_CANCEL: {
                if (pressedIndex > -1 && pressedIndex < getVisibleChildCount()) {
                    View v = getVisibleChild(pressedIndex);
                    if (v != null && v instanceof FocusChangeListener) {
                        ((FocusChangeListener) v).onFocusChanged(false, 0, null);
                    }
                }
                pressedIndex = -1;
            } break;
        }
        return true;
    }

    public final int indexAtPoint(int x, int y) {
        // Compares the point, in this layout's coordinates, with each visible child's bounds in
        // order and returns the first hit as a visible index, or -1 when none contains it.
        int index = -1;
        int visibleCount = getVisibleChildCount();
        int i;
        for (i = 0; i < visibleCount; i++) {
            View view = getVisibleChild(i);
            Rect r = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (r.contains(x, y)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setCurrentIndex(int idx) {
        // Only stores the index; the mask moves there on the next onFocusChanged.
        currentIndex = idx;
    }

    public void setFocusAnimable(boolean animable) {
        // Duration handed to the scroller on later moves; 0 when disabled.
        focusAnimDuration = animable ? 300 : 0;
    }

    public void setFocusDrawable(Drawable d) {
        focusDrawable = d;
        invalidate();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public static interface OnItemClickListener extends ItemClickCallback {

    }

    public static interface OnItemLongClickListener extends ItemLongClickCallback {

    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(int index, View v);
    }


    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set first, so the coming key-up skips its click; the long press fires
            // only if the key is still down.
            longPressTriggered = true;
            if (touchHeld) {
                performLongClick();
            }
        }
    };

    public Runnable touchLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Touch version, reporting through notifyItemLongClick at pressedIndex.
            longPressTriggered = true;
            if (touchHeld) {
                notifyItemLongClick();
            }
        }
    };
}
