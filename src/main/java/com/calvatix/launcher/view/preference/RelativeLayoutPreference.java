/*
 * Lays out a grid of child views as one preference item that tracks a selected child by index.
 * D-pad keys move that index as if children sat in rows of columns items. The confirm key clicks
 * the selected child on release, or long-clicks it when held 800 ms. Each move calls
 * updateSelection so the parent PreferenceScreen scrolls and moves its highlight. Touch clicks on
 * children are handled only when dealTouchEvent is set, and the focus callbacks and
 * setOnPreferenceListener do nothing.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import unnamed.FocusableItem;
import unnamed.ScreenScaler;

public class RelativeLayoutPreference extends RelativeLayout implements FocusableItem {
    public boolean canFocusIn = true;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Index of the selected child; onLayout clamps it to the last child, which makes it -1 when
     * there are no children.
     */
    public int selectPosition = 0;
    /**
     * Children per row, used only by the up and down steps; the layout itself does not place
     * children by it.
     */
    public int columns = 5;
    public boolean focusAnimable = true;
    public boolean dealTouchEvent = false;
    /**
     * Set by longPressRunnable so the release that follows a long press does not also click.
     */
    public boolean longPressTriggered = false;
    /**
     * True from the first confirm ACTION_DOWN until release or long press, so repeated ACTION_DOWN
     * events while the key is held do not restart the 800 ms timer.
     */
    public boolean pressing = false;

    public RelativeLayoutPreference(Context context) {
        super(context);
    }

    public RelativeLayoutPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreferenceListener(FocusListener listener) {

    }

    @Override
    public void gainFocus() {

    }

    @Override
    public boolean canFocusIn() {
        return canFocusIn;
    }

    @Override
    public void loseFocus() {

    }

    /**
     * Returns true when the key was consumed; a move that would leave the grid returns false.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {

        switch (keyCode) {
            default:
                return false;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // a held confirm key turns into a long click after 800 ms
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!pressing && !longPressTriggered) {
                        pressing = true;
                        removeCallbacks(longPressRunnable);
                        postDelayed(longPressRunnable, 800L);
                    }
                }
                // Example: a release 300 ms after the press cancels the timer and clicks the
                // selected child. A hold of 900 ms lets the timer fire at 800 ms, so the release
                // skips the click and only clears longPressTriggered.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    pressing = false;
                    if (!longPressTriggered) {
                        removeCallbacks(longPressRunnable);
                        if (selectPosition < getChildCount() && selectPosition >= 0) {
                            if (itemClickListener != null) {
                                // No AdapterView exists here, so null is passed as the parent and
                                // 0 as the id.
                                itemClickListener.onItemClick(null, getChildAt(selectPosition), selectPosition, 0);
                            }
                            return true;
                        }
                    }
                    longPressTriggered = false;
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With 5 columns, index 7 moves to 2, while index 3 gives -2 and the key is
                    // not consumed.
                    int index = selectPosition - columns;
                    if (index >= 0) {
                        selectPosition = index;
                        updateSelection();
                        return true;
                    }
                    return false;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With 5 columns and 9 children, index 2 moves to 7, while index 6 gives 11
                    // and the key is not consumed.
                    int index = selectPosition + columns;
                    if (index < getChildCount()) {
                        selectPosition = index;
                        updateSelection();
                        return true;
                    }
                    return false;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_LEFT:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left and right step through indexes linearly, so left from index 5 goes to
                    // 4, the end of the previous row.
                    if (selectPosition > 0) {
                        selectPosition--;
                        updateSelection();
                        return true;
                    }
                    return false;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (selectPosition < (getChildCount() - 1)) {
                        selectPosition++;
                        updateSelection();
                        return true;
                    }

                }
                return false;
        }
    }

    /**
     * Casts the direct parent to PreferenceScreen, so this view must be its immediate child. With
     * focusAnimable false, it takes the screen's rectangle for its selectedIndex and scrolls by
     * the overflow past the bottom or above the top. It then places the highlight directly the
     * first time and animates from the old rectangle afterwards. Example: scrollY 0, screen height
     * 720 and item bottom 800 scroll down by 80.
     */
    public final void updateSelection() {
        PreferenceScreen screen = (PreferenceScreen) getParent();

        if (focusAnimable) {
            screen.scrollToSelected();
        } else {
            Rect r = screen.getItemRect(screen.selectedIndex);
            if (r == null) return;
            if (r.bottom - screen.getScrollY() > screen.getHeight()) {
                int dis = r.bottom - screen.getScrollY() - screen.getHeight();
                screen.scroller.startScroll(0, screen.getScrollY(), 0, dis, screen.focusAnimDuration);

            } else if (r.top < screen.getScrollY()) {
                int dis = r.top - screen.getScrollY();
                screen.scroller.startScroll(0, screen.getScrollY(), 0, dis, screen.focusAnimDuration);

            }
            if (screen.selectedRect == null) {
                screen.selectedRect = r;
            } else {
                screen.rectAnimator.start(screen.selectedRect, r, 0);
            }

            screen.invalidate();
        }
    }


    /**
     * Uses the same ancestor walk and scaled 20-unit padding as CalvatixPreference, applied to the
     * selected child and starting at this layout. Returns null when selectPosition is out of
     * range, such as -1 with no children.
     */
    @Override
    public Rect getSelectedRect() {
        if (selectPosition >= 0 && selectPosition < getChildCount()) {
            View view = getChildAt(selectPosition);
            ViewParent parent = view.getParent();
            int left = view.getLeft();
            int top = view.getTop();
            int right = view.getRight();
            int bottom = view.getBottom();
            while (parent != null && !(parent instanceof PreferenceScreen)) {
                if (parent instanceof View) {
                    left += ((View) parent).getLeft();
                    top += ((View) parent).getTop();
                    right = left + view.getWidth();
                    bottom = top + view.getHeight();
                }
                parent = parent.getParent();
            }
            return new Rect(left - ScreenScaler.defaultScaler.scaleWidth(20),
                    top - ScreenScaler.defaultScaler.scaleInt(20),
                    right + ScreenScaler.defaultScaler.scaleWidth(20),
                    bottom + ScreenScaler.defaultScaler.scaleInt(20));
        }
        return null;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (selectPosition >= getChildCount()) selectPosition = getChildCount() - 1;
    }

    public void setCanFocusIn(boolean fo) {
        canFocusIn = fo;
    }

    /**
     * Finds the first child, in index order, whose bounds hold the touch point in this view's
     * coordinates. On ACTION_UP it calls that child's performClick and then the item listener; the
     * touched child does not become selectPosition.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dealTouchEvent) {
            View chi = null;
            int pos = 0;
            RectF rect = new RectF();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (rect.contains(event.getX(), event.getY())) {
                    chi = child;
                    pos = i;
                    break;
                }
            }
            if (chi != null && event.getAction() == MotionEvent.ACTION_UP) {
                chi.performClick();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, chi, pos, 0);
                }
            }
        }
        // The item fires on ACTION_UP, which only arrives if the gesture was taken at ACTION_DOWN,
        // so the gesture is taken while touch events are dealt with here.
        return super.onTouchEvent(event) || dealTouchEvent;
    }

    public void setDealTouchEvent(boolean deal) {
        this.dealTouchEvent = deal;
    }

    /**
     * Reports the selected child to the long-click listener, passing a null view for an
     * out-of-range index. Exceptions from the listener are printed and swallowed before the normal
     * long-click handling runs.
     */
    @Override
    public boolean performLongClick() {
        try {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, getChildAt(selectPosition), selectPosition, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }

    /**
     * Posted by the confirm ACTION_DOWN; the flags are set before performLongClick so the pending
     * ACTION_UP sees the long press even if the listener throws.
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                longPressTriggered = true;
                pressing = false;
                performLongClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setColums(int colum) {
        this.columns = colum;
    }

    public void setFocusAnimable(boolean animable) {
        this.focusAnimable = animable;
    }

    /**
     * No range check here, and updateSelection needs the parent PreferenceScreen attached.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        updateSelection();
    }
}
