package com.calvatix.launcher.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import unnamed.ObjectArrayAdapter;
import unnamed.ScrollController;
import unnamed.WheelFocusListener;

/**
 * Vertical picker wheel: shows visibleItems rows of the adapter around currentItem, scrolls by
 * touch, fling and the up/down keys, and tells every change listener when the current item moves.
 * The row views are text views that the adapter styles in configureView.
 */
public class WheelView extends View implements ScrollController.ScrollListener {
    public List<ChangeListener> changeListeners = new LinkedList<ChangeListener>();
    public ObjectArrayAdapter<?> adapter;
    public int currentItem = 0;
    public int visibleItems = 5;
    public boolean cyclic = false;
    public boolean focused = false;
    public int itemHeight = 0;
    public int scrollingOffset = 0;
    public boolean scrolling = false;
    public ScrollController scroller;
    public LinearLayout itemsLayout;
    public int firstItem;
    public Paint linePaint;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        scroller = new ScrollController(context, this);
        linePaint = new Paint();
        linePaint.setColor(0xffffffff);
        linePaint.setStrokeWidth(2);
        setFocusable(true);
        setOnFocusChangeListener(new WheelFocusListener(this));
    }

    public interface ChangeListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    public void setViewAdapter(ObjectArrayAdapter<?> adapter) {
        this.adapter = adapter;
        itemsLayout = null;
        itemHeight = 0;
        scrollingOffset = 0;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        invalidate();
    }

    public int getItemsCount() {
        return adapter == null || adapter.items == null ? 0 : adapter.items.length;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setFocus(boolean hasFocus) {
        focused = hasFocus;
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            itemsLayout = null;
            for (ChangeListener listener : changeListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public final TextView createItemView(int index) {
        TextView text = new TextView(getContext());
        int count = getItemsCount();
        if (count > 0 && (cyclic || (index >= 0 && index < count))) {
            int real = ((index % count) + count) % count;
            Object item = adapter.items[real];
            text.setText(item == null ? "" : String.valueOf(item));
            adapter.configureView(real, text);
        } else {
            text.setText("");
            if (adapter != null) {
                adapter.configureView(0, text);
            }
        }
        return text;
    }

    /**
     * Builds the rows around the current item, one extra above and below for scrolling.
     */
    public final void buildItems() {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            TextView view = createItemView(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null && params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            itemsLayout.addView(view, lp);
        }
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (itemHeight == 0 && adapter != null) {
                TextView probe = createItemView(currentItem);
                probe.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                ViewGroup.LayoutParams params = probe.getLayoutParams();
                itemHeight = params != null && params.height > 0 ? params.height : probe.getMeasuredHeight();
            }
            int wanted = itemHeight * visibleItems;
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemsLayout = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        if (itemsLayout == null) {
            buildItems();
        }
        if (itemHeight == 0) {
            return;
        }
        // The current item sits in the middle row; scrollingOffset moves all rows with the finger.
        int center = getHeight() / 2;
        int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        if (focused) {
            canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
            canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int count = getItemsCount();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && (cyclic || currentItem > 0) && count > 0) {
            setCurrentItem(currentItem - 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (cyclic || currentItem < count - 1) && count > 0) {
            setCurrentItem(currentItem + 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }

    @Override
    public void onScrollStart() {
        scrolling = true;
    }

    /**
     * Moves the rows by delta pixels; each whole row passed moves the current item by one.
     */
    @Override
    public void onScrolled(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        int count = getItemsCount();
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        if (!cyclic) {
            if (target < 0) {
                steps = currentItem;
                target = 0;
            } else if (target >= count) {
                steps = currentItem - count + 1;
                target = count - 1;
            }
        }
        if (steps != 0) {
            int offset = scrollingOffset - steps * itemHeight;
            setCurrentItem(target);
            scrollingOffset = offset;
        }
        // At either end of a non-cyclic wheel the rows do not move past half a row.
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
        }
        invalidate();
    }

    @Override
    public void onScrollEnd() {
        if (Math.abs(scrollingOffset) > 0 && itemHeight > 0) {
            int offset = scrollingOffset;
            if (Math.abs(offset) > itemHeight / 2) {
                offset += offset < 0 ? itemHeight : -itemHeight;
            }
            if (Math.abs(offset) > 1) {
                scroller.smoothScrollBy(offset, 0);
                return;
            }
        }
        scrollingOffset = 0;
        invalidate();
    }

    @Override
    public void onFlingEnd() {
        scrolling = false;
        scrollingOffset = 0;
        invalidate();
    }
}
