/*
 * A menu container that keeps one selected child; onLayout checks that every child implements
 * StatusSelectable. D-pad left and right move the selection with wrap-around and skip children
 * that are not visible. A touch that goes down and up on the same child selects it and tells the
 * change listener, and the enter keys post clickTask on key up. Each selection change animates the
 * old and new children and, 200 ms later, runs selectTask; a quicker change cancels and reposts
 * the task.
 */
package com.calvatix.launcher.view.scalemenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.StatusSelectable;
import unnamed.ItemSelectTask;
import unnamed.ItemClickTask;
import unnamed.OnItemChangeListener;

public class ScaleLinearLayout extends LinearLayout {
    /**
     * -1 means nothing is selected. getChildAt returns null for an out-of-range index, so the null
     * checks below cover this case.
     */
    private int selectedIndex = -1;
    /**
     * The child hit by the last ACTION_DOWN, or -1 when the touch landed between children.
     */
    private int pressedIndex = 0;

    private Runnable selectTask = new ItemSelectTask(this);
    private OnItemChangeListener itemChangeListener;

    private Runnable clickTask = new ItemClickTask(this);

    public static int getSelectedIndex(ScaleLinearLayout layout) {
        return layout.selectedIndex;
    }

    public static OnItemChangeListener getItemChangeListener(ScaleLinearLayout layout) {
        return layout.itemChangeListener;
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        itemChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            StatusSelectable item = (StatusSelectable) getChildAt(selectedIndex);
            if (item != null)
                item.setStatusSelected(true, true);
        } else {
            StatusSelectable item = (StatusSelectable) getChildAt(selectedIndex);
            if (item != null)
                item.setStatusSelected(false, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // Selection happens only when the up event lands on the same child as the down
                // event and a listener is set. The listener is called right away with the pressed
                // child, apart from the delayed selectTask.
                final int indexUp = indexAt(event.getX(), event.getY());
                if (indexUp == pressedIndex) {
                    if (pressedIndex != -1 && itemChangeListener != null) {
                        setCurrentSelected(indexUp);
                        itemChangeListener.onItemChange(getChildAt(pressedIndex));
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                pressedIndex = indexAt(event.getX(), event.getY());
                break;
            }
        }
        // Returning true for every action keeps the rest of the gesture, including ACTION_UP,
        // coming to this view.
        return true;
    }


    /**
     * Returns the first child whose layout bounds contain the point, in this view's coordinates,
     * or -1; visibility is not checked.
     */
    private int indexAt(float x, float y) {
        int count = getChildCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            final Rect rect = new Rect();
            rect.left = getChildAt(i).getLeft();
            rect.right = getChildAt(i).getRight();
            rect.top = getChildAt(i).getTop();
            rect.bottom = getChildAt(i).getBottom();

            if (rect.contains((int) x, (int) y)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        final int count = getChildCount();
        // With no children, keys are reported as unhandled so they can be handled elsewhere.
        if (count <= 0) {
            result = false;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Example: selectedIndex 0 with 4 children gives 3. From -1, left also gives
                    // the last child, and right gives child 0.
                    int i = (selectedIndex - 1) < 0 ? count - 1 : (selectedIndex - 1);
                    i = nextShowMenuItem(i, true);
                    setCurrentSelected(i);
                    result = true;
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    int i = (selectedIndex + 1) >= count ? 0 : (selectedIndex + 1);
                    i = nextShowMenuItem(i, false);
                    setCurrentSelected(i);
                    result = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                    // Enter is consumed on key down; the click itself is posted from onKeyUp.
                    result = true;
                    break;
                }
                default: {
                    result = super.onKeyDown(keyCode, event);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                handled = true;
                // Removing first leaves at most one pending click.
                removeCallbacks(clickTask);
                postDelayed(clickTask, 0);
                break;
            }

            default: {
                handled = super.onKeyUp(keyCode, event);
                break;
            }
        }
        return handled;
    }

    // Steps over hidden children, wrapping around at either end.
    private int nextShowMenuItem(int index, boolean turnLeft) {
        // At most count steps are taken, so if every child is hidden the loop goes all the way
        // round and returns the starting index.
        final int count = getChildCount();
        int next = index;
        int steps = 0;
        while (steps++ < count && getChildAt(next) != null && getChildAt(next).getVisibility() != View.VISIBLE) {
            if (turnLeft) {
                if (--next < 0) {
                    next = count - 1;
                }
            } else {
                if (++next >= count) {
                    next = 0;
                }
            }
        }
        return next;
    }

    /**
     * Stores the index without changing any child's state or posting selectTask.
     */
    public void setIndexWithoutAnimation(int index) {
        selectedIndex = index;
    }

    /**
     * A new index deselects the old child, then schedules selectTask. The current child is
     * selected with animation even when the index did not change, so repeated calls replay its
     * animation. For -1 nothing is selected and no task is posted.
     */
    public void setCurrentSelected(int index) {
        if (selectedIndex != index) {
            StatusSelectable item = (StatusSelectable) getChildAt(selectedIndex);
            if (item != null)
                item.setStatusSelected(false, true);
            this.selectedIndex = index;
            if (this.selectedIndex != -1 && (StatusSelectable) getChildAt(selectedIndex) != null) {
                removeCallbacks(selectTask);
                postDelayed(selectTask, 200);
            }
        }
        StatusSelectable item = (StatusSelectable) getChildAt(selectedIndex);
        if (item != null) {
            item.setStatusSelected(true, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof StatusSelectable)) {
                throw new IllegalArgumentException("child in ScaleLinearlayout must be ScaleItem!");
            }
        }
    }

}
