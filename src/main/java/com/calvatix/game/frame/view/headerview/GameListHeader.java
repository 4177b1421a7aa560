/*
 * Lays out six item views in two centred rows of three and draws one focus drawable over the
 * selected item, moving it with a rectangle animator. Key presses and touch gestures change
 * selectedIndex, and each change goes through updateFocus. updateFocus computes the target
 * rectangle from the item's icon and starts the animator from the current focusRect. computeScroll
 * copies the animator's rectangle back into focusRect, and dispatchDraw paints the drawable there.
 * Leaving the left or right column, or flinging sideways, is reported to the out-of-edge listener,
 * while enter keys and confirmed taps go to the item click listener.
 */
package com.calvatix.game.frame.view.headerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvatix.game.frame.view.IconView;
import com.calvatix.launcher.R;
import com.calvatix.launcher.view.HGridViewEx;

import unnamed.RectAnimator;

public class GameListHeader extends LinearLayout {
    /**
     * Indices 0 to 2 form the top row and 3 to 5 the bottom row; key navigation relies on this
     * order, moving by one within a row and by three between rows.
     */
    public ItemView[] itemViews;

    /**
     * May hold any value after setItemIndex, because computeFocusRect clamps it into the array
     * range and writes the clamped value back.
     */
    public int selectedIndex = 0;

    public Drawable focusDrawable = null;
    /**
     * Rectangle the focus drawable is drawn into; it is null until the first focus computation and
     * is replaced on each animation step by computeScroll.
     */
    public Rect focusRect = null;
    /**
     * Padding added around the icon rectangle on each side; setFocusOffset fills it from the grid
     * view so both draw the same frame.
     */
    public int focusTop, focusLeft, focusRight, focusBottom;

    public RectAnimator scroller;

    public GestureDetector gestureDetector;

    public HGridViewEx.OutOfEdgeListener outOfEdgeListener;
    public HGridViewEx.ItemClickListener itemClickListener;



    public void setOnItemClickListener(HGridViewEx.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setOnOutOfEdgeListener(HGridViewEx.OutOfEdgeListener listener) {
        this.outOfEdgeListener = listener;
    }
    public GameListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public GameListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameListHeader(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Returns the icon's bounds in this layout's coordinates, or null if the item has no icon
     * child. It starts from the icon's position inside its parent and walks up, adding each
     * ancestor's left and top minus its scroll, until it reaches this view; for an item the chain
     * is icon, ItemView, row. Example: an icon with left 15 in an item at left 612 of a row at
     * left 0 gives left 627. The view passed in must lie inside this layout, since the loop only
     * stops at this view.
     */
    public final Rect getItemRect(View v) {
        View icon = v.findViewById(R.id.sf_grid_item_icon);
        if (icon != null) {
            int left = icon.getLeft() - icon.getScrollX();
            int top = icon.getTop() - icon.getScrollY();

            ViewParent parent = icon.getParent();
            while (parent != this) {
                View parentView = (View) parent;
                left += parentView.getLeft() - parentView.getScrollX();
                top += parentView.getTop() - parentView.getScrollY();
                parent = parent.getParent();
                if (parent == this)
                    break;
            }
            return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
        }

        return null;
    }

    /**
     * Clamps selectedIndex into 0 to length-1, then grows the selected icon's rectangle by the
     * focus offsets. Example: icon (627, 106, 1182, 406) with top 10, left 8, right 8, bottom 12
     * gives (619, 96, 1190, 418). Returns null when the icon is missing or still has zero size, as
     * before the first layout.
     */
    public final Rect computeFocusRect() {
        Rect rc;
        if (selectedIndex < 0)
            selectedIndex = 0;
        if (selectedIndex >= itemViews.length)
            selectedIndex = itemViews.length - 1;
        View currentView = itemViews[selectedIndex];
        if (currentView != null) {
            rc = getItemRect(currentView);
            if (rc != null && !rc.isEmpty()) {
                int extraLeft =  0;
                int extraRight = 0;
                int extraTop =  0;
                int extraBottom =  0;

                rc.left = rc.left - focusLeft - extraLeft;
                rc.top = rc.top - focusTop - extraTop;
                rc.right = rc.right + focusRight + extraRight;
                rc.bottom = rc.bottom + focusBottom + extraBottom;

                return rc;
            }
        }
        return null;
    }

    /**
     * Called from every constructor, so itemViews, scroller and gestureDetector exist before any
     * event arrives. The 100-pixel top margin places the first row and 26 pixels separate the two
     * rows.
     */
    public void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        itemViews = new ItemView[6];
        for (int i = 0; i < 6; i++) {
            itemViews[i] = new ItemView(context, i);
        }

        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(HORIZONTAL);
        topRow.setGravity(Gravity.CENTER);
        topRow.addView(itemViews[0]);
        topRow.addView(itemViews[1]);
        topRow.addView(itemViews[2]);
        LinearLayout bottomRow  = new LinearLayout(context);
        bottomRow.setOrientation(HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER);
        bottomRow.addView(itemViews[3]);
        bottomRow.addView(itemViews[4]);
        bottomRow.addView(itemViews[5]);

        LinearLayout.LayoutParams topRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topRowParams.topMargin = 100;
        addView(topRow, topRowParams);
        LayoutParams bottomRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomRowParams.topMargin = 26;
        addView(bottomRow, bottomRowParams);

        scroller = new RectAnimator();

        // gestureListener is a field initializer, which runs before the constructor body, so it is
        // already set when initViews runs here.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * The argument order is top, left, right, bottom, not the order of the fields.
     */
    public void setFocusOffset(int top, int left, int right, int bottom) {
        this.focusLeft = left;
        this.focusTop = top;
        this.focusRight = right;
        this.focusBottom = bottom;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The framework calls computeScroll while drawing; when advance returns false, the current
        // rectangle is copied and invalidate schedules another draw, and with it another step.
        if (!scroller.advance()) {
            focusRect = scroller.currentRect;
            invalidate();
        }
    }

    /**
     * On the first call focusRect is null, so it is set to the target and the animation starts and
     * ends at the same place, placing the frame without motion. Does nothing when the target
     * cannot be computed.
     */
    public final void updateFocus() {
        Rect target = computeFocusRect();
        if (target != null) {
            if (focusRect == null) {
                focusRect = target;
            }
            scroller.start(focusRect, target, 0);
            invalidate();
        }
    }

    public void setFocusDrawable(Drawable drawable) {
        this.focusDrawable = drawable;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it sits on top of the icons; in touch mode it
        // is drawn even without focus.
        super.dispatchDraw(canvas);
        if ((isFocused() || isInTouchMode()) && focusRect != null && focusDrawable != null) {
            focusDrawable.setBounds(focusRect);
            focusDrawable.draw(canvas);
        }
    }

    /**
     * Left and right move by one inside a row, and at columns 0 and 2 (indices 0 and 3, or 2 and
     * 5) they report the edge instead. Up and down move by three between rows; up from the top row
     * or down from the bottom row is left unhandled and passed to super. Example: from index 4, UP
     * selects 1, while DOWN is passed on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (action == KeyEvent.ACTION_DOWN) {
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The click fires on key up, but handled stays false, so super also receives the
                // event.
                if (action == KeyEvent.ACTION_UP && itemClickListener != null) {
                    itemClickListener.onItemClick(selectedIndex, itemViews[selectedIndex]);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (selectedIndex == 0 || selectedIndex == 3) {
                        handled = true;
                        // 2 = left edge, 3 = right edge
                        if (outOfEdgeListener != null)
                            outOfEdgeListener.onOutOfEdge(2);
                    } else {
                        handled = true;
                        selectedIndex--;
                        updateFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (selectedIndex == 2 || selectedIndex == 5) {
                        handled = true;
                        if (outOfEdgeListener != null)
                            outOfEdgeListener.onOutOfEdge(3);
                    } else {
                        handled = true;
                        selectedIndex++;
                        updateFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (selectedIndex < 3) {
                        break;
                    } else {
                        handled = true;
                        selectedIndex -= 3;
                        updateFocus();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (selectedIndex > 2) {
                        break;
                    } else {
                        handled = true;
                        selectedIndex += 3;
                        updateFocus();
                    }
                }
                break;
        }
        if (handled)
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector and none reaches the children, so selection by
        // touch happens only in onSingleTapConfirmed.
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Snapping focusRect to the target first makes updateFocus start and end at the same
        // rectangle, so a focus change moves the frame without animating from an older position.
        focusRect = computeFocusRect();
        updateFocus();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Positions the frame before the focus request is processed.
        updateFocus();
        return super.requestFocus(direction, previouslyFocusedRect);
    }
    /**
     * onDown returns true so the detector keeps tracking the gesture and can report flings and
     * confirmed taps.
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dy = e2.getY() -  e1.getY();
            float dx = e2.getX() - e1.getX();
            if (Math.abs(dx) > Math.abs(dy)) {
                // Only horizontal flings longer than 100 pixels and faster than 100 pixels per
                // second count: moving right reports the left edge (2), moving left reports the
                // right edge (3).
                if (Math.abs(dx) > 100 && Math.abs(velocityX) > 100) {
                    if (dx > 0) {
                        if (outOfEdgeListener != null)
                            outOfEdgeListener.onOutOfEdge(2);
                    } else {
                        if (outOfEdgeListener != null)
                            outOfEdgeListener.onOutOfEdge(3);
                    }
                }
            } else {
                if (Math.abs(dy) > 100 && Math.abs(velocityY) > 100) {
                    if (dy > 0) {
                    } else {
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            int index = -1;
            // Takes the first item whose icon rectangle contains the tap, with x shifted by this
            // view's horizontal scroll; taps on an item's margin or background hit no icon and are
            // ignored.
            for (int i = 0, total = itemViews.length; i < total; i++) {
                Rect rc;
                if ((itemViews[i] != null && (rc = getItemRect(itemViews[i])) != null && rc.contains(
                        getScrollX() + (int) x, (int) y))) {
                    index = i;
                    break;
                }
            }
            if (index >= 0 && index < itemViews.length) {
                selectedIndex = index;
                updateFocus();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index, itemViews[index]);
                }
            }
            return true;
        }
    };

    /**
     * Any index is accepted, because updateFocus clamps it; for example 9 becomes 5.
     */
    public void setItemIndex(int index) {
        selectedIndex = index;
        updateFocus();
    }

    /**
     * A fixed 585 by 330 frame holding an IconView inset 15 pixels at each side, 6 at the top and
     * 24 at the bottom; getItemRect finds that icon by its id. Items outside the first column
     * (index % 3 != 0) get a 27-pixel left margin, which spaces the three items in a row.
     */
    public class ItemView extends FrameLayout {

        public IconView icon;
        public ItemView(Context context, int index) {
            super(context);
            icon = new IconView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setId(R.id.sf_grid_item_icon);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.topMargin = 6;
            lp.bottomMargin = 24;
            lp.leftMargin = 15;
            lp.rightMargin = 15;
            addView(icon, lp);

            setBackgroundResource(R.drawable.gamelist_header_item_bg);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(585, 330);
            if (index % 3 != 0) {
                layoutParams.leftMargin = 27;
            }
            setLayoutParams(layoutParams);
        }
    }
}
