/*
 * Vertical AdapterView with fixed-height rows that creates and lays out only the rows in view.
 * fillChildren places rows from recycler.firstPosition and firstOffset and moves rows that leave
 * the screen into scrapViews for the adapter to reuse. D-pad keys either animate the focus frame
 * to a row already laid out or start a Scroller. onLayout steps that Scroller by feeding each
 * frame's delta into fillChildren and reposts scrollRunnable until it ends. Helper classes from
 * the unnamed package reach the private state through the static accessors.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.calvatix.launcher.R;

import unnamed.ScreenScale;
import unnamed.FocusAnimator;
import unnamed.AdapterObserver;
import unnamed.ScrollRunnable;
import unnamed.ListGestureListener;
import unnamed.SelectRunnable;
import unnamed.ViewRecycler;

public class CalvatixListView extends AdapterView {

    private final String tag = "Home_ist_A";


    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Any adapter other than a BaseAdapter fails the cast with ClassCastException.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter((BaseAdapter)adapter);
    }

    private BaseAdapter adapter;
    private int selectedPosition = 0;  // 当前选中的项目的索引
    private boolean dataChanged = false;  // 表示数据是否被修改
    /**
     * The constructor replaces this with the scaled 80. Every row is measured and laid out at
     * exactly this height.
     */
    private int itemHeight = 45;  // 每项的大小，这个时候先给定
    private int listWidth = 0;

    private ViewRecycler recycler = new ViewRecycler(this, (byte) 0);  // 使用一个ViewRecycler来回收不可见的view

    private Paint paint;

    public CalvatixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusDrawable = getResources().getDrawable(R.drawable.foucs);

        paint = new Paint();


        gestureDetector = new GestureDetector(context, gestureListener);

        scroller = new Scroller(context, new LinearInterpolator());
        focusAnimator = new FocusAnimator();

        itemHeight = (int) ScreenScale.getInstance().scaleFloat(80.0F);
    }

    // Accessors used by the helper classes in the unnamed package
    public static void setSelectedPosition(CalvatixListView view, int position) {
        view.selectedPosition = position;
    }

    public static int getSelectedPosition(CalvatixListView view) {
        return view.selectedPosition;
    }

    public static void markDataChanged(CalvatixListView view) {
        view.dataChanged = true;
    }

    public static ViewRecycler getRecycler(CalvatixListView view) {
        return view.recycler;
    }

    public static Rect getSelectRect(CalvatixListView view) {
        return view.selectRect;
    }

    public static void setPendingSelection(CalvatixListView view, int position) {
        view.pendingSelection = position;
    }

    public static FocusAnimator getFocusAnimator(CalvatixListView view) {
        return view.focusAnimator;
    }

    public static void scrollToFirst(CalvatixListView view) {
        view.scrollToPosition(0);
    }

    public static void refreshSelectRect(CalvatixListView view) {
        view.updateSelectRect();
    }

    public static Rect getItemRectOf(CalvatixListView view, int position) {
        return view.getItemRect(position);
    }

    public static void fillChildrenOf(CalvatixListView view, int dy) {
        view.fillChildren(dy);
    }

    /**
     * Bounds of the focus frame. Its top and bottom follow the selected row; dispatchDraw fixes
     * its left and right.
     */
    private Rect selectRect = new Rect();


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasFocus()) {
            // Drawn after the children so the frame lies on top. Left and right are overwritten
            // with a fixed scaled span from 560 to 720, so only top and bottom come from the row.
            selectRect.left = ScreenScale.getInstance().scaleInt(560);
            selectRect.right = selectRect.left + ScreenScale.getInstance().scaleInt(160);
            focusDrawable.setBounds(selectRect);
            focusDrawable.draw(canvas);
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {

    }

    /**
     * Row to select next, or -1 for none. Key handling sets it and computeScroll consumes it.
     */
    private int pendingSelection = -1;
    private FocusAnimator focusAnimator;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the focus animator runs, the frame takes its interpolated rect on every frame.
        if (!focusAnimator.isFinished()) {
            selectRect = focusAnimator.currentRect;
            invalidate();
        }

        // Consumed here so the scroll and selection for a key press happen on the next frame, and
        // only once.
        if (pendingSelection != -1) {
            scrollToPosition(pendingSelection);
            pendingSelection = -1;
        }
    }

    /**
     * Scrolls just enough to bring the row fully into view, then selects it after 50 ms. Removing
     * the earlier callback first means only the latest requested position is applied. A row that
     * is not laid out yields an empty rect, so no scroll happens.
     */
    private void scrollToPosition(int position) {
        Rect rect = getItemRect(position);
        int offsetY = 0;
        if (rect.bottom > getMeasuredHeight()){
            offsetY = rect.bottom - getMeasuredHeight();
        }else if(rect.top < 0){
            offsetY = rect.top;
        }
        if (offsetY != 0) {
            smoothScrollBy(offsetY, 200);
        }
        removeCallbacks(selectRunnable);
        selectRunnable.setPosition(position);
        postDelayed(selectRunnable, 50);
    }

    private int scrollOffset = 0;
    private boolean scrolling = false;
    private int lastFocusedPosition = -1;
    private int scrollAdjust = 0;
    private Scroller scroller;

    private SelectRunnable selectRunnable = new SelectRunnable(this);
    private DataSetObserver dataObserver = new AdapterObserver(this);
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        listWidth = getMeasuredWidth();

        int measuredHeight = getMeasuredHeight();

        setMeasuredDimension(listWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch input goes to the gesture detector, whose result decides whether the event is
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public static void onNoOp() {

    }
    public static void onNoOpAlt() {

    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Rebuilds the frame from the selected row whenever focus arrives or leaves, so
        // dispatchDraw starts from the right place.
        updateSelectRect();
    }

    private void updateSelectRect() {
        selectRect.set(getItemRect(selectedPosition));
    }

    private Drawable focusDrawable;

    /**
     * Returns a new rect with the row's bounds in this view, or an empty rect when the row has no
     * active child.
     */
    private Rect getItemRect(int position) {
        View child = recycler.getActiveView(position);
        Rect r = new Rect();
        if(child != null){
            r.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
        return r;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean retValue = false;
        // Swallow keys while the focus frame is still moving
        if(!focusAnimator.idle){
            retValue = true;
        }else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedPosition < adapter.getCount() - 1) {
                        pendingSelection = selectedPosition + 1;
                        // Next row already laid out: animate the frame there over 150 ms, first
                        // scrolling if its bottom lies below the view.
                        if (recycler.getActiveView(pendingSelection) != null) {

                            Rect targetRect = new Rect();
                            View targetChild = recycler.getActiveView(pendingSelection);
                            targetRect.set(targetChild.getLeft(), targetChild.getTop(), targetChild.getRight(), targetChild.getBottom());

                            if (targetRect.bottom > getHeight()) {
                                int offsetY = targetRect.bottom - getBottom();
                                smoothScrollBy(offsetY, Math.abs(offsetY));
                            }

                            focusAnimator.start(selectRect, targetRect, 150);
                            invalidate();
                            retValue = true;
                            break;
                        }
                        // Next row not laid out: scroll to reveal it, and computeScroll selects it
                        // later. Example: itemHeight 80, lastPosition 5, target 6 and firstOffset
                        // 30 give 80 + 80 - 30 = 130.
                        if (pendingSelection > recycler.lastPosition) {

                            int offsetY = recycler.firstOffset == 0 ?
                                    (pendingSelection - recycler.lastPosition) * itemHeight :
                                    (pendingSelection - recycler.lastPosition) * itemHeight + itemHeight - recycler.firstOffset;
                            smoothScrollBy(offsetY, 200);
                            retValue = true;
                        } else if (selectedPosition < recycler.firstPosition) {
                            smoothScrollBy((pendingSelection - recycler.firstPosition ) * itemHeight - recycler.firstOffset, 200);
                            retValue = true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectedPosition > 0) {
                        pendingSelection = selectedPosition - 1;
                        if (recycler.getActiveView(pendingSelection) != null) {

                            Rect targetRect = new Rect();
                            View targetChild = recycler.getActiveView(pendingSelection);
                            targetRect.set(targetChild.getLeft(), targetChild.getTop(), targetChild.getRight(), targetChild.getBottom());

                            focusAnimator.start(selectRect, targetRect, 150);
                            invalidate();
                            retValue = true;
                            break;
                        }
                        if (pendingSelection > recycler.lastPosition) {

                            int offsetY = recycler.firstOffset == 0 ?
                                    (pendingSelection - recycler.lastPosition) * itemHeight :
                                    (pendingSelection - recycler.lastPosition) * itemHeight + itemHeight - recycler.firstOffset;
                            smoothScrollBy(offsetY, 200);
                            retValue = true;
                        } else if (pendingSelection < recycler.firstPosition) {
                            // Scrolls up so the target lands exactly at the top. Example:
                            // itemHeight 80, firstPosition 4, firstOffset 30 and target 2 give
                            // -190, and fillChildren turns -190 + 30 = -160 into firstPosition 2
                            // with offset 0.
                            int offsetY = (pendingSelection - recycler.firstPosition) * itemHeight - recycler.firstOffset;
                            smoothScrollBy(offsetY, 200);
                            retValue = true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (getOnItemClickListener() != null) {
                        // The clicked view is the active child for that row, which is null if the
                        // row is not laid out.
                        getOnItemClickListener().onItemClick(this, recycler.getActiveView(selectedPosition)
                                , selectedPosition, getItemIdAtPosition(selectedPosition));
                    }
                    retValue = true;
                    break;
            }
        }

        // Only keys left unhandled here fall through to the default handling.
        return retValue || super.onKeyDown(keyCode, event);
    }

    /***
     * 控制以动画的方式来进行数据移动
     * @param offsetY 滚动的距离
     * @param duration 动画的执行时间
     */
    private void smoothScrollBy(int offsetY, int duration) {
        // Scrolling is applied in onLayout, so this only arms the Scroller from 0 and requests a
        // layout; scrollOffset restarts at 0 to match.
        scrolling = true;
        scrollOffset = 0;
        scroller.startScroll(0,0, 0, offsetY, duration);
        requestLayout();
    }


    /**
     * Detaches the observer from the old adapter, starts the new list at its first row, and forces
     * a full rebuild of children on the next layout. selectedPosition is kept and clamped later in
     * onLayout.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }

        recycler.firstPosition = 0;
        recycler.firstOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            this.adapter.registerDataSetObserver(dataObserver);
        }
        dataChanged = true;
        requestLayout();
    }

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After a data change all children are dropped and recreated, since the positions they
        // were laid out for may no longer match.
        if (dataChanged) {
            removeAllViewsInLayout();
            recycler.activeViews.clear();
            dataChanged = false;
        }

        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        fillChildren(scrollAdjust);
        // Keeps the selection inside a shrunken list. For example, 3 items with position 7
        // selected gives 2.
        if (adapter != null && selectedPosition >= adapter.getCount()) {
            selectedPosition = adapter.getCount() - 1;
        }
        selectRect = getItemRect(selectedPosition);
        invalidate();
        // During a scroll, each layout pass moves rows by scrollAdjust, the distance the Scroller
        // advanced since the previous pass.
        if(scrolling){
            View lastChild = recycler.getActiveView(recycler.lastPosition);
            int lastPosition = recycler.lastPosition;
            int lastChildbottom = lastChild != null ? lastChild.getBottom() : 0;
            // A last row that differs from lastFocusedPosition, or one still extending below the
            // view, sets a 2 px step and posts another pass. The Scroller block below replaces
            // that step in either of its outcomes.
            if(lastPosition != lastFocusedPosition || lastChildbottom > getMeasuredHeight()){
                scrollAdjust = 2;
                post(scrollRunnable);
            }else {
                lastFocusedPosition = -1;
                scrolling = false;
            }
            if(scroller.computeScrollOffset()){
                // Delta stepping: if currY goes 0, 30, 55, successive passes move the rows by 30
                // and then by 25.
                int scrollY = scroller.getCurrY();
                scrollAdjust = scrollY - scrollOffset;
                scrollOffset = scrollY;
                selectRect = getItemRect(selectedPosition);
                invalidate();
                post(scrollRunnable);
            }else{
                // Scroller done: clear the step so later layouts do not move the rows.
                scrollOffset = 0;
                scrollAdjust = 0;
                selectRect = getItemRect(selectedPosition);
                invalidate();
                scrolling = false;
            }
        }
    }



    private Runnable scrollRunnable = new ScrollRunnable(this);

    /***
     * 填充view
     * @param dy 本次滚动的距离
     */
    private void fillChildren(int dy) {
        int topPosition = recycler.firstPosition;
        int offsetY = recycler.firstOffset;

        // 判断是否滚动到了最顶端或者最下端
        if ((dy < 0 && topPosition == 0 && recycler.getActiveView(topPosition) != null && recycler.getActiveView(topPosition).getTop() >= 0)
                || (dy > 0 && recycler.lastPosition == adapter.getCount() - 1 && recycler.getActiveView(recycler.lastPosition) != null && recycler.getActiveView(recycler.lastPosition).getBottom() < getMeasuredHeight())) {

            // The whole scroll is dropped, with no partial move, when going up at the top or going
            // down with the last item already above the bottom.
            return;
        }

        // Normalises firstOffset into 0..itemHeight-1 by moving whole rows. Example: itemHeight
        // 80, firstPosition 3, offset 20 and dy -50 give -30, which becomes offset 50 at position
        // 2.
        offsetY += dy;
        if (offsetY < 0) {
            while (offsetY < 0) {
                offsetY += itemHeight;
                topPosition--;
            }
        } else {
            while (offsetY >= itemHeight) {
                offsetY -= itemHeight;
                topPosition++;
            }
        }
        // Moving above the first row stops at the top.
        if (topPosition < 0) {
            topPosition = 0;
            offsetY = 0;
        }

        recycler.firstPosition = topPosition;
        recycler.firstOffset = offsetY;
        // 屏幕上可见的第一个view
        int index = topPosition;

        int offset = 0;
        // Places rows from the top until the view is full or the items run out; lastPosition ends
        // at the last row placed.
        while (offset < getMeasuredHeight() && index < adapter.getCount()) {
            View child = recycler.getActiveView(index);
            // A row with no active child is built by the adapter, which reuses the oldest scrap
            // view when one exists, and is measured to exactly listWidth by itemHeight.
            if (child == null) {
                if (adapter != null && adapter.getCount() != 0) {
                    child = adapter.getView(index, this.recycler.scrapViews.size() > 0 ? this.recycler.scrapViews.removeFirst(): null, this);  // adapter里面的getView方法系着列表的加载
                    child.measure(View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
                }
                addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
                recycler.activeViews.put(index, child);
            }

            // Rows are stacked from the first row's partial offset. With offset 50 and height 80,
            // the first row spans -50 to 30.
            int top = (index - topPosition) * itemHeight - offsetY;
            int bottom = top + itemHeight;
            child.layout(0, top, listWidth, bottom);
            offset = bottom;
            recycler.lastPosition = index++;
        }

        // Rows outside the first-to-last placed range go to scrap. Their map entries are set to
        // null rather than removed, so the key stays with no view.
        for (int i = 0; i < recycler.activeViews.size();i++) {
            int position = recycler.activeViews.keyAt(i);
            if (position < topPosition || position > recycler.lastPosition) {
                View child = recycler.activeViews.get(position);
                if (child != null) {
                    recycler.scrapViews.add(child);
                    removeViewInLayout(child);
                    recycler.activeViews.put(position, null);
                }
            }
        }

        invalidate();
    }
}
