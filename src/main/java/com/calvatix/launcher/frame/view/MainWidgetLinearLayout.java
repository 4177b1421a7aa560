/*
 * Lays out item views in one horizontal row inside a scroll view and turns remote keys and touch
 * gestures into item click, long-click and focus callbacks. Only children of itemContainer that
 * are MainWidgetBaseView and VISIBLE count as items. Every index here (currentIndex, scrollIndex,
 * indexAt results) counts positions in that filtered sequence. Left and right keys move
 * currentIndex, notify the old and new item, and scroll by whole item widths when the new item is
 * off screen. Enter keys start an 800 ms timer on key down so that key up can tell a click from a
 * long press. Highlight rectangles reported by items are shifted and passed up to the nearest
 * ThemeCallback ancestor.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.MainWidgetHost;
import unnamed.ScreenScaler;
import unnamed.ThemeCallback;

public class MainWidgetLinearLayout extends HorizontalScrollView implements ThemeCallback {

    /**
     * 当前选中项
     */
    public int currentIndex = 0;

    /**
     * 滚动条下标
     */
    public int scrollIndex = 0;

    /**
     * 项目容器布局
     */
    public LinearLayout itemContainer;

    /**
     * 项目左侧间隔
     */
    public int itemLeftMargin = -1;

    /**
     * 是否正常显示背景色
     */
    public boolean itemBgEnabled = false;

    /**
     * highlight区域
     */
    public Rect highlightRect;

    /**
     * highlight图像
     */
    public Drawable highlightDrawable;

    /**
     * 手势监听器
     */
    public GestureDetector gestureDetector;

    /**
     * 单击事件监听器
     */
    public OnItemClickListener onItemClickListener = null;

    /**
     * 长按事件监听器
     */
    public OnItemLongClickListener onItemLongClickListener = null;

    /**
     * 焦点变化事件监听器
     */
    public OnItemFocusChangedListener onItemFocusChangedListener = null;

    /**
     * 手势监听器
     */
    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true on down keeps the detector tracking the gesture, so single-tap
            // confirmation and long press can fire later.
            return true;
        }

        // Maps the tap point to an item with indexAt and reports a click only for an in-range
        // index with a listener set; the tap does not change currentIndex.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // 单击事件
            int index = indexAt(MainWidgetLinearLayout.this, (int) motionEvent.getX(), (int) motionEvent.getY());
            if (index > -1 && index < getItemCount()) {
                MainWidgetBaseView mw = getItemView(index);
                if (onItemClickListener != null && mw != null) {
                    ((MainWidgetHost.ClickCallback) onItemClickListener).onItemClick(index, mw);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

            // 长按事件
            int index = indexAt(MainWidgetLinearLayout.this, (int) motionEvent.getX(), (int) motionEvent.getY());
            // indexAt returns -1 for a press on empty space; getItemView gives null for that, so
            // nothing is reported.
            MainWidgetBaseView mw = getItemView(index);
            if (onItemLongClickListener != null && mw != null) {
                ((MainWidgetHost.LongClickCallback) onItemLongClickListener).onItemLongClick(index, mw);
            }
        }
    };

    /**
     * Listener types tied to this view; the handlers cast them back to the MainWidgetHost
     * callbacks they extend.
     */
    public interface OnItemClickListener extends MainWidgetHost.ClickCallback {
    }

    public interface OnItemLongClickListener extends MainWidgetHost.LongClickCallback {
    }

    public interface OnItemFocusChangedListener extends MainWidgetHost.FocusChangeCallback {
    }

    /**
     * Each of the three constructors ends with initLayout, so itemContainer and gestureDetector
     * exist before any count, key or touch method runs.
     */
    public MainWidgetLinearLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public MainWidgetLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initLayout(context);
    }

    public MainWidgetLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initLayout(context);
    }

    @Override
    public void onResult(Boolean visible, Rect rect, Drawable drawable) {
        // Keeps a copy rather than the given object, because rect is shifted in place below and
        // computeScroll later passes the saved rectangle back in.
        if (visible) {
            // 保存highlight区域
            highlightRect = new Rect(rect);
            highlightDrawable = drawable;
        }
        ViewParent parent = getParent();
        // 向上逐级查找ThemeCallback
        while (parent instanceof View && !(parent instanceof ThemeCallback)) {
            // Each ancestor between this view and the ThemeCallback adds its own left and top, so
            // rect ends up in the callback's coordinates.
            View view = (View) parent;
            // 逐级提供偏移
            int deltaX = view.getLeft();
            int deltaY = view.getTop();
            rect.left += deltaX;
            rect.right += deltaX;
            rect.top += deltaY;
            rect.bottom += deltaY;
            parent = parent.getParent();
        }
        // 额外的偏移
        int offsetX = this.getLeft();
        int offsetY = this.getTop();
        int scrollDelta;
        // In touch mode the real scroll position is used.
        if (this.isInTouchMode()) {
            scrollDelta = this.getScrollX();
        } else {
            // With keys, the target scroll from scrollIndex is used instead of getScrollX, so the
            // highlight is placed where the item ends up after a smooth scroll. Example:
            // scrollIndex 2 and getItemWidth() returning 615 subtract 1230.
            scrollDelta = getItemWidth() * scrollIndex;
        }
        rect.left += (offsetX - scrollDelta);
        rect.right += (offsetX - scrollDelta);
        rect.top += offsetY;
        rect.bottom += offsetY;

        // At this point parent is null, the window root or the ThemeCallback ancestor. When there is
        // no such ancestor, nothing is reported.
        if (parent != null && parent instanceof ThemeCallback) {
            // 向上回调
            ((ThemeCallback) parent).onResult(visible, rect, drawable);
        }
    }

    /**
     * 滚动过程中更新highlight区域
     */
    @Override
    public void computeScroll() {
        // During a key-driven smooth scroll that is still more than 10 px from its end, the saved
        // highlight is re-sent to the ThemeCallback ancestor. Touch scrolling skips this.
        if (!isInTouchMode() && scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int dx = Math.abs(scroller.getFinalX() - currX);
            if (dx > 10) {
                if (highlightRect != null && highlightDrawable != null) {
                    onResult(true, highlightRect, highlightDrawable);
                }
            }
        }
        super.computeScroll();
    }

    /**
     * 返回项当前的宽度
     * 用来计算滚动偏移
     *
     * @return 项宽度
     */
    @Override
    public int getItemWidth() {
        // A fixed design width scaled to the screen. The scroll targets in onKeyDown and the
        // highlight offset in onResult both multiply it by an item index, so items are taken to be
        // this wide.
        return ScreenScaler.instance.scaleWidth(615);
    }

    /**
     * 主窗口焦点变化时
     *
     * @param hasFocus 本控件是否有焦点
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        // Passes the container's focus gain or loss to the item at currentIndex, first to the
        // listener and then to the item itself. If the index has no item, only the superclass is
        // told.
        int index = currentIndex;
        MainWidgetBaseView mw = getItemView(index);
        if (mw != null) {
            if (onItemFocusChangedListener != null) {
                ((MainWidgetHost.FocusChangeCallback) onItemFocusChangedListener).onItemFocusChanged(hasFocus, index, mw);
            }
            mw.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    // 长按事件相关
    public boolean keyPressed = false;    // 临时存放按键状态
    /**
     * Set when the 800 ms delay ends, whether or not the key is still down; onKeyUp skips the
     * click when it is true.
     */
    public boolean longPressTriggered = false; // 长按响应器是否已响应

    /**
     * 长按判断，需要同时支持onKeyDown和onKeyUp
     */
    public Runnable longPressRunnable = new Runnable() {
        // A release before it runs removes it, so it never acts on a later press.
        @Override
        public void run() {
            longPressTriggered = true;
            if (keyPressed) {
                // 按键仍然按下，转入长按响应器
                performLongClick();
            }
        }
    };

    /**
     * 键盘事件消耗
     *
     * @param keyCode 发生的键码
     * @param event   事件
     * @return 是否已消耗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no visible items nothing is handled here, and every key goes to the superclass.
        int itemCount = getItemCount();
        // 项目数不为0
        if (itemCount > 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case 160: // KeyEvent.KEYCODE_NUMPAD_ENTER
                    // 发生长按事件倒计时
                    if (!keyPressed) {
                        // While the key is held, repeated down events find keyPressed already true
                        // and do not restart the timer.
                        keyPressed = true;
                        longPressTriggered = false;
                        this.postDelayed(longPressRunnable, 800);
                    }
                    // break rather than return, so enter keys also reach the superclass.
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left at index 0 is consumed without any change.
                    int leftFocus = currentIndex - 1;
                    if (leftFocus >= 0) {
                        // 先清除自己的焦点
                        MainWidgetBaseView curMw = getItemView(currentIndex);
                        if (curMw != null) {
                            if (onItemFocusChangedListener != null) {
                                ((MainWidgetHost.FocusChangeCallback) onItemFocusChangedListener).onItemFocusChanged(false, currentIndex, curMw);
                            }
                            curMw.onFocusChanged(false, 0, null);
                        }
                        currentIndex = leftFocus;
                        MainWidgetBaseView mw = getItemView(currentIndex);
                        // When the new item is entirely off the left edge, it is scrolled to the
                        // left edge. Example: moving to index 3 scrolls to 3 × item width.
                        if (!isPartiallyVisible(mw)) {
                            // 不可见则滚动
                            scrollIndex = currentIndex;
                            int offsetX = getItemWidth() * currentIndex;
                            smoothScrollToOffset(offsetX, 0);
                        }
                        if (mw != null) {
                            if (onItemFocusChangedListener != null) {
                                ((MainWidgetHost.FocusChangeCallback) onItemFocusChangedListener).onItemFocusChanged(true, currentIndex, mw);
                            }
                            mw.onFocusChanged(true, 0, null);
                        }
                    }
                    // Left and right are consumed whenever items exist, even at the ends, so the
                    // superclass never sees them.
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    int rightFocus = currentIndex + 1;
                    if (rightFocus < itemCount) {
                        // 先清除自己的焦点
                        MainWidgetBaseView curMw = getItemView(currentIndex);
                        if (curMw != null) {
                            if (onItemFocusChangedListener != null) {
                                ((MainWidgetHost.FocusChangeCallback) onItemFocusChangedListener).onItemFocusChanged(false, currentIndex, curMw);
                            }
                            curMw.onFocusChanged(false, 0, null);
                        }
                        currentIndex = rightFocus;
                        // 更新当前项
                        MainWidgetBaseView mw = getItemView(currentIndex);
                        if (!isPartiallyVisible(mw)) {
                            // Places the newly focused item third from the left edge. Example:
                            // moving to index 5 scrolls to 3 × item width, showing items 3 to 5.
                            scrollIndex = currentIndex - 2;
                            int offsetX = getItemWidth() * (currentIndex - 2);
                            smoothScrollToOffset(offsetX, 0);
                        }
                        if (mw != null) {
                            if (onItemFocusChangedListener != null) {
                                ((MainWidgetHost.FocusChangeCallback) onItemFocusChangedListener).onItemFocusChanged(true, currentIndex, mw);
                            }
                            mw.onFocusChanged(true, 0, null);
                        }
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 键盘事件消耗
     *
     * @param keyCode 发生的键码
     * @param event   事件
     * @return 是否已消耗
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Ends the enter press started in onKeyDown. The pending timer is cancelled and, unless
        // the long press already fired, the current item gets a click.
        int itemCount = getItemCount();
        // 项目数不为0
        if (itemCount > 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case 160: // KeyEvent.KEYCODE_NUMPAD_ENTER
                    // 释放长按事件
                    keyPressed = false;
                    removeCallbacks(longPressRunnable);
                    // Example: a 300 ms press leaves longPressTriggered false and clicks. A 900 ms
                    // press has already run performLongClick, so no click follows.
                    if (!longPressTriggered) {
                        // 长按事件没有发生
                        MainWidgetBaseView mw = getItemView(currentIndex);
                        if (onItemClickListener != null && mw != null) {
                            ((MainWidgetHost.ClickCallback) onItemClickListener).onItemClick(currentIndex, mw);
                        }
                    }
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes first to the gesture detector for taps and long presses, then to
        // the superclass for scrolling. The detector's return value is ignored.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Reached from the key timer or from the framework. Reports a long click on currentIndex when
     * a listener and an item exist; otherwise, or if the listener throws, the default handling
     * runs.
     */
    @Override
    public boolean performLongClick() {
        try {
            MainWidgetBaseView mw = getItemView(this.currentIndex);
            if (onItemLongClickListener != null && mw != null) {
                ((MainWidgetHost.LongClickCallback) onItemLongClickListener).onItemLongClick(currentIndex, mw);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.performLongClick();
    }

    /**
     * 获取指定索引的项目
     *
     * @param index 项目索引
     * @return 项目视图，可能为空
     */
    public MainWidgetBaseView getItemView(int index) {
        // Range check against getItemCount, then lookup by visible position. getVisibleItem only
        // returns MainWidgetBaseView children, so the instanceof check just narrows the type.
        MainWidgetBaseView retVal = null;
        int nItemCount = getItemCount();
        if (index >= 0 && index < nItemCount) {
            View v = getVisibleItem(index);
            if (v != null) {
                if (v instanceof MainWidgetBaseView) {
                    retVal = (MainWidgetBaseView) v;
                }
            }
        }
        return retVal;
    }

    /**
     * 获取指定索引的可见项目
     *
     * @param index 项目索引
     * @return 项目视图，可能为空
     */
    public View getVisibleItem(int index) {
        // Walks the children in layout order and counts only visible MainWidgetBaseView ones.
        // Example: with children A visible, B gone and C visible, index 1 is C. Each call is
        // linear in the number of children.
        View view = null;
        int count = 0;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View v = itemContainer.getChildAt(i);
            if (v != null) {
                if (v instanceof MainWidgetBaseView) {
                    if (v.getVisibility() == View.VISIBLE) {
                        if (count == index) {
                            view = v;
                            break;
                        }
                        ++count;
                    }
                }
            }
        }
        return view;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setItemBgColor(boolean enabled) {
        itemBgEnabled = enabled;
    }

    /**
     * 每个项左侧和上一个项的间隔宽度
     *
     * @param marginLeft 项间隔宽度
     */
    public void setItemLeftMargin(int marginLeft) {
        itemLeftMargin = marginLeft;
    }

    /**
     * 设置项单击事件监听器
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * 设置项长按事件监听器
     *
     * @param listener 监听器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * 设置项目焦点变化事件监听器
     *
     * @param listener 监听器
     */
    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        onItemFocusChangedListener = listener;
    }

    /**
     * 获取其容纳控件的个数
     *
     * @return 控件个数
     */
    public int getItemCount() {
        // Uses the same filter as getVisibleItem, so valid indexes run from 0 to count − 1.
        int count = 0;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View v = itemContainer.getChildAt(i);
            if (v != null) {
                if (v instanceof MainWidgetBaseView) {
                    if (v.getVisibility() == View.VISIBLE) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 初始化布局，即添加itemContainer到该布局中
     *
     * @param context 布局的上下文
     */
    public final void initLayout(Context context) {
        // This single horizontal LinearLayout is the scroll view's content, so items must be added
        // to itemContainer, not to this view.
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * 判断指定视图是否与本容器部分相交
     *
     * @param v 要判断的视图
     * @return true-部分位于本窗口中，false-完全被遮盖
     */
    public final boolean isPartiallyVisible(View v) {
        // A null view counts as visible, so callers do not scroll for it.
        if (v == null) {
            // 快速逃离
            return true;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int[] own = new int[2];
        this.getLocationOnScreen(own);
        // Moves the item's screen x into the parent's coordinates, the frame used by getLeft and
        // getRight.
        loc[0] += this.getLeft() - own[0];
        // A 3 px tolerance on each side. An item starting within 3 px of the right edge, or ending
        // within 3 px of the left edge, counts as hidden. Example: with right at 1845, an item
        // starting at 1843 is hidden.
        if (loc[0] >= this.getRight() - 3) {
            return false;
        }
        if (loc[0] + v.getWidth() > this.getLeft() + 3) {
            return true;
        }
        return false;
    }

    /**
     * 寻找给定点上的项目
     *
     * @param parent 项目所在的布局
     * @param x      触点X坐标
     * @param y      触点Y坐标
     * @return 对应项目的索引，未找到为-1
     */
    public static int indexAt(MainWidgetLinearLayout parent, int x, int y) {
        int retVal = -1;
        // Child bounds are in scrolled content coordinates, so the horizontal scroll is added to x
        // and y is used as is. Example: a tap at x 100 with scrollX 615 tests x 715.
        int newX = x + parent.getScrollX();
        int newY = y;
        int nItemCount = parent.getItemCount();
        for (int index = 0; index < nItemCount; ++index) {
            View child = parent.getVisibleItem(index);
            Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (rect.contains(newX, newY)) {
                retVal = index;
                break;
            }
        }
        return retVal;
    }
}
