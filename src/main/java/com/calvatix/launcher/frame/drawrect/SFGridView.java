package com.calvatix.launcher.frame.drawrect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import unnamed.RectAnimator;

/**
 * Adapter-driven grid of fixed-size cells. The selected cell is scaled up and a focus drawable is
 * drawn over it while the grid has focus; the drawable moves between cells with a short animation.
 * D-pad moves that leave the grid are reported to an out-of-edge listener, and the menu key on a
 * cell is reported to an item-menu listener.
 */
public class SFGridView extends GridView {

    /** Edge codes handed to the out-of-edge listeners. */
    public static final int EDGE_TOP = 1;
    public static final int EDGE_LEFT = 2;
    public static final int EDGE_RIGHT = 3;
    public static final int EDGE_BOTTOM = 4;

    public int rowHeight = -1;
    public int columns = 1;
    public boolean loopable = true;
    public int focusOffset;
    public int focusOffsetLeft, focusOffsetTop, focusOffsetRight, focusOffsetBottom;
    public boolean includeAnimScale = true;
    public float itemScale = 1.1f;
    public int itemScaleAnimDuration = 200;
    public boolean needFocusAnimation = true;
    public int focusAnimDuration = 150;

    public Drawable focusDrawable;
    public Rect focusRect = new Rect();
    public RectAnimator focusAnimator = new RectAnimator();
    public int lastSelectedPosition = INVALID_POSITION;
    public View scaledView;

    public OnItemMenuClickListener itemMenuClickListener;
    public OnOutOfEdgeListener outOfEdgeListener;
    public OnScrollListener edgeScrollListener;

    public SFGridView(Context context) {
        this(context, null);
    }

    public SFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The focus drawable replaces the list selector, and cells may scale past the padding.
        setSelector(new ColorDrawable(0));
        setClipToPadding(false);
        setClipChildren(false);
        setStretchMode(NO_STRETCH);
        setFocusable(true);
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(AdapterView<?> parent, View view, int position, long id);
    }

    /** The same listener under the name some frames use. */
    public interface ItemMenuClickListener extends OnItemMenuClickListener {
    }

    public interface OnOutOfEdgeListener {
        void onOutOfEdge(int edge);
    }

    /** The same listener under the name some frames use. */
    public interface OutOfEdgeListener extends OnOutOfEdgeListener {
    }

    /** Told the edge code as its scroll state when a move leaves the grid. */
    public interface OnScrollListener {
        void onScrollStateChanged(int scrollState);
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        itemMenuClickListener = listener;
    }

    public void setOnOutOfEdgeListenerr(OnOutOfEdgeListener listener) {
        outOfEdgeListener = listener;
    }

    public void setOnOutOfEdgeListenerr(OnScrollListener listener) {
        edgeScrollListener = listener;
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    public void setLoopable(boolean loopable) {
        this.loopable = loopable;
    }

    /** Moves the first cell to (x, y) inside the grid. */
    public void setOffset(int x, int y) {
        setPadding(x, y, getPaddingRight(), getPaddingBottom());
    }

    /** Widens the focus drawable by this much on every side of the selected cell. */
    public void setFocusOffest(int offset) {
        focusOffset = offset;
        invalidate();
    }

    /** Widens the focus drawable further, per side; negative values narrow it. */
    public void setFocusOffsetOther(int left, int top, int right, int bottom) {
        focusOffsetLeft = left;
        focusOffsetTop = top;
        focusOffsetRight = right;
        focusOffsetBottom = bottom;
        invalidate();
    }

    /** Whether the focus drawable grows with the scaled cell or keeps the cell's layout size. */
    public void setIncludeAnimScale(boolean include) {
        includeAnimScale = include;
        invalidate();
    }

    public void setItemScaleAnimDuration(int duration) {
        itemScaleAnimDuration = duration;
    }

    public void setFocusDrawable(Drawable drawable) {
        focusDrawable = drawable;
        invalidate();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                                      boolean preventRequestLayout) {
        // Every cell gets the row height, whatever its own layout asks for.
        if (rowHeight > 0 && params != null) {
            params.height = rowHeight;
        }
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int position = getSelectedItemPosition();
        View selected = getSelectedView();
        if (position != lastSelectedPosition || selected != scaledView) {
            Rect from = new Rect(focusRect);
            lastSelectedPosition = position;
            scaleItem(selected);
            Rect to = computeFocusRect(selected);
            if (needFocusAnimation && !from.isEmpty() && to != null && hasFocus()) {
                focusAnimator.start(from, to, focusAnimDuration);
            } else {
                focusAnimator.finished = true;
            }
            invalidate();
        }
    }

    /** Scales the selected cell up and the one selected before back to its size. */
    public void scaleItem(View selected) {
        if (scaledView != null && scaledView != selected) {
            scaledView.animate().scaleX(1f).scaleY(1f).setDuration(itemScaleAnimDuration).start();
        }
        scaledView = selected;
        if (selected != null && hasFocus()) {
            selected.animate().scaleX(itemScale).scaleY(itemScale).setDuration(itemScaleAnimDuration).start();
        }
    }

    /** The selected cell's bounds in this view, widened by the focus offsets; null without one. */
    public Rect computeFocusRect(View selected) {
        if (selected == null) {
            return null;
        }
        Rect r = new Rect(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom());
        if (includeAnimScale) {
            int dw = (int) (r.width() * (itemScale - 1f) / 2);
            int dh = (int) (r.height() * (itemScale - 1f) / 2);
            r.inset(-dw, -dh);
        }
        r.left -= focusOffset + focusOffsetLeft;
        r.top -= focusOffset + focusOffsetTop;
        r.right += focusOffset + focusOffsetRight;
        r.bottom += focusOffset + focusOffsetBottom;
        return r;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (focusDrawable == null || !hasFocus() || isInTouchMode()) {
            return;
        }
        Rect target = computeFocusRect(getSelectedView());
        if (target == null) {
            focusRect.setEmpty();
            return;
        }
        if (!focusAnimator.advance()) {
            focusRect.set(focusAnimator.currentRect);
            invalidate();
        } else {
            focusRect.set(target);
        }
        focusDrawable.setBounds(focusRect);
        focusDrawable.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        View selected = getSelectedView();
        if (gainFocus) {
            scaleItem(selected);
        } else {
            if (scaledView != null) {
                scaledView.animate().scaleX(1f).scaleY(1f).setDuration(itemScaleAnimDuration).start();
            }
            focusAnimator.finished = true;
            focusRect.setEmpty();
        }
        invalidate();
    }

    public void notifyOutOfEdge(int edge) {
        if (outOfEdgeListener != null) {
            outOfEdgeListener.onOutOfEdge(edge);
        }
        if (edgeScrollListener != null) {
            edgeScrollListener.onScrollStateChanged(edge);
        }
    }

    public boolean hasEdgeListener() {
        return outOfEdgeListener != null || edgeScrollListener != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int position = getSelectedItemPosition();
        if (count == 0 || position == INVALID_POSITION) {
            return super.onKeyDown(keyCode, event);
        }
        // The laid-out column count, or the requested one before the first layout.
        int columns = getNumColumns() > 0 ? getNumColumns() : this.columns;
        int column = position % columns;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (itemMenuClickListener != null) {
                    itemMenuClickListener.onItemMenuClick(this, getSelectedView(), position,
                            adapter.getItemId(position));
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (position < columns && hasEdgeListener()) {
                    notifyOutOfEdge(EDGE_TOP);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (position / columns == (count - 1) / columns && hasEdgeListener()) {
                    notifyOutOfEdge(EDGE_BOTTOM);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (column == 0) {
                    // A loopable grid runs on to the end of the row above.
                    if (loopable && position > 0) {
                        setSelection(position - 1);
                        return true;
                    }
                    if (hasEdgeListener()) {
                        notifyOutOfEdge(EDGE_LEFT);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (column == columns - 1 || position == count - 1) {
                    // A loopable grid runs on to the start of the row below.
                    if (loopable && position < count - 1) {
                        setSelection(position + 1);
                        return true;
                    }
                    if (hasEdgeListener()) {
                        notifyOutOfEdge(EDGE_RIGHT);
                        return true;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
