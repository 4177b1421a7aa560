/*
 * Lays out views supplied by the adapter side by side in a horizontally scrolling strip. It
 * creates views only for the positions that fit the width and recycles the ones that scroll off. A
 * Scroller drives flings and key-driven scrolls, and onLayout reads its offset, drops children
 * that left the view, fills gaps on both sides, positions the children and posts a RelayoutTask
 * while the scroller runs. Touch events go straight to a GestureDetector. D-pad keys move a
 * selected position, scroll it into view and fire click or delayed long-click callbacks. The
 * static methods read or change private state from outside the class.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.AdapterDataObserver;
import unnamed.GestureListener2;
import unnamed.LongPressTask;
import unnamed.RelayoutTask;

public class HorizontialListView
  extends AdapterView
{
  public ListAdapter adapter;
  public boolean enabled = true;
  /**
   * firstPosition is the adapter position just left of the first child (-1 when the first child is
   * position 0), and lastPosition is one past the last child, so the attached children hold
   * positions firstPosition+1 through lastPosition-1.
   */
  private int firstPosition = -1;
  private GestureDetector gestureDetector;
  private GestureDetector.OnGestureListener gestureListener = new GestureListener2(this);
  private Handler handler = new Handler();
  private int lastPosition = 0;
  /**
   * The scroll offset applied in the previous layout pass; its difference from scrollX is how far
   * the children move in the next pass.
   */
  protected int lastScrollX;
  /**
   * The left coordinate of the first child, moved as children are removed, prepended or shifted
   * during layout.
   */
  private int leftOffset = 0;
  /**
   * Stays at Integer.MAX_VALUE until the last adapter item has been laid out, so scrolling right
   * has no bound before then.
   */
  private int maxScrollX = Integer.MAX_VALUE;
  private AdapterView.OnItemClickListener onItemClickListener;
  private AdapterView.OnItemLongClickListener onItemLongClickListener;
  private AdapterView.OnItemSelectedListener onItemSelectedListener;
  protected Scroller scroller;
  public int scrollX;
  /**
   * Views removed during layout wait here and are handed back to adapter.getView as the view to
   * reuse.
   */
  private Queue<View> recycleQueue = new LinkedList();
  private boolean dataChanged = false;
  private int cachedChildWidth = 0;
  private int unusedIndex = 0;
  private int selectedPosition = 0;
  private DataSetObserver dataObserver = new AdapterDataObserver(this);
  private boolean longPressFired = false;
  private LongPressTask longPressTask = null;
  
  public HorizontialListView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    resetState();
  }
  
  public static int firstPositionOf(HorizontialListView view)
  {
    return view.firstPosition;
  }
  
  public static AdapterView.OnItemSelectedListener itemSelectedListenerOf(HorizontialListView view)
  {
    return view.onItemSelectedListener;
  }
  
  public static AdapterView.OnItemClickListener itemClickListenerOf(HorizontialListView view)
  {
    return view.onItemClickListener;
  }
  
  public static AdapterView.OnItemLongClickListener itemLongClickListenerOf(HorizontialListView view)
  {
    return view.onItemLongClickListener;
  }
  
  public static void markDataChanged(HorizontialListView view)
  {
    view.dataChanged = true;
  }
  
  public static int selectedPositionOf(HorizontialListView view)
  {
    return view.selectedPosition;
  }
  
  public static void requestReset(HorizontialListView view)
  {
    view.resetLayout();
  }
  
  public static void deselectItem(HorizontialListView view, int position)
  {
    view.setItemSelected(position, false);
  }
  
  public static void markLongPressFired(HorizontialListView view)
  {
    view.longPressFired = true;
  }
  
  /**
   * Adds the child without requesting another layout and measures it at most as large as this
   * view, so onLayout can read its measured width at once. Missing layout params default to
   * MATCH_PARENT both ways, and index -1 appends while 0 prepends.
   */
  private void attachView(View view, int index)
  {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    addViewInLayout(view, index, layoutParams == null ? new ViewGroup.LayoutParams(-1, -1) : layoutParams, true);
    view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(getHeight(), Integer.MIN_VALUE));
  }
  
  // Scrolls so that the selected child is fully visible in the given direction
  private boolean ensureVisible(int direction)
  {
    View selectedView = getSelectedView();
    if (selectedView != null)
    {
      int[] childLocation = new int[2];
      selectedView.getLocationOnScreen(childLocation);
      int[] ownLocation = new int[2];
      getLocationOnScreen(ownLocation);
      int viewLeft = ownLocation[0];
      int viewRight = ownLocation[0] + getWidth();
      int childLeft = childLocation[0];
      int childRight = childLocation[0] + getChildWidth();
      // Direction 17 is View.FOCUS_LEFT and 66 is View.FOCUS_RIGHT. The scroll is the overhang
      // past that edge: a child at screen x 20 in a view starting at x 50 scrolls by -30.
      switch (direction)
      {
      case 17: 
        if (childLeft < viewLeft)
        {
          startScrollBy(childLeft - viewLeft);
          return true;
        }
        break;
      case 66: 
        if (childRight > viewRight)
        {
          startScrollBy(childRight - viewRight);
          return true;
        }
        break;
      default: 
        break;
      }
    }
    else
    {
      // With no selected child on screen, it scrolls one item width in that direction and reports
      // true even when that width is 0.
      switch (direction)
      {
      case 17: 
        startScrollBy(-getChildWidth());
        return true;
      case 66: 
        startScrollBy(getChildWidth());
        return true;
      default: 
        break;
      }
    }
    return false;
  }
  
  /**
   * Treats the first child's width as every item's width. A nonzero width is cached for later
   * calls, while 0 is returned without caching when there are no children or the width is still 0.
   */
  private int getChildWidth()
  {
    if (this.cachedChildWidth != 0) {
      return this.cachedChildWidth;
    }
    if (getChildAt(0) != null)
    {
      this.cachedChildWidth = getChildAt(0).getWidth();
      return this.cachedChildWidth;
    }
    return 0;
  }
  
  /**
   * Steps selectedPosition within 0..count-1, clearing the old child's selected state. It does not
   * mark the new one; onKeyDown does that through setItemSelected. It returns false at either end.
   */
  private boolean moveSelection(int direction)
  {
    boolean moved = false;
    switch (direction)
    {
    case 17: 
      if (this.selectedPosition > 0)
      {
        setItemSelected(this.selectedPosition, false);
        this.selectedPosition -= 1;
        moved = true;
      }
      break;
    case 66: 
      if (this.selectedPosition < this.adapter.getCount() - 1)
      {
        setItemSelected(this.selectedPosition, false);
        this.selectedPosition += 1;
        moved = true;
      }
      break;
    default: 
      break;
    }
    return moved;
  }
  
  /**
   * Returns scroll and position bookkeeping to the empty state and replaces the Scroller and
   * GestureDetector, which drops any running scroll. Children, adapter, recycleQueue and selection
   * are left alone; resetLayout also removes the children and requests a fresh layout.
   */
  private synchronized void resetState()
  {
    this.firstPosition = -1;
    this.lastPosition = 0;
    this.leftOffset = 0;
    this.lastScrollX = 0;
    this.scrollX = 0;
    this.maxScrollX = Integer.MAX_VALUE;
    this.scroller = new Scroller(getContext());
    this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
  }
  
  private synchronized void resetLayout()
  {
    resetState();
    removeAllViewsInLayout();
    requestLayout();
  }
  
  /**
   * Maps an adapter position to child index position - firstPosition - 1, and does nothing when no
   * child is found there. Deselecting clears the view's selected state. Selecting only reports the
   * view to the item-selected listener with selectedPosition and id 0.
   */
  private void setItemSelected(int position, boolean selected)
  {
    if ((this.firstPosition <= position) && (position <= this.lastPosition))
    {
      View view = getChildAt(this.firstPosition >= -1 ? position - this.firstPosition - 1 : position);
      if (view != null)
      {
        if (selected)
        {
          if (this.onItemSelectedListener != null) {
            this.onItemSelectedListener.onItemSelected(this, view, this.selectedPosition, 0L);
          }
        }
        else {
          view.setSelected(selected);
        }
      }
    }
  }
  
  /**
   * Adds whatever distance a running scroll still has left, so repeated key presses add up. For
   * example, 40 px remaining plus a new 100 gives a 140 px scroll from scrollX over 500 ms.
   * requestLayout makes onLayout pick up the new offset.
   */
  private synchronized void startScrollBy(int distance)
  {
    if (!this.scroller.isFinished())
    {
      distance += this.scroller.getFinalX() - this.scroller.getCurrX();
      this.scroller.extendDuration(500);
    }
    this.scroller.startScroll(this.scrollX, 0, distance, 0, 500);
    requestLayout();
  }
  
  /**
   * Every touch event goes to the gesture detector, whose result is returned; the superclass
   * dispatch to children is not called here.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    return this.gestureDetector.onTouchEvent(event);
  }
  
  /**
   * Flings from scrollX within 0..maxScrollX. The velocity is negated because a leftward swipe,
   * which has negative velocity, should move to higher offsets.
   */
  public final boolean fling(float velocityX)
  {
    synchronized (this)
    {
      this.scroller.fling(this.scrollX, 0, (int)-velocityX, 0, 0, this.maxScrollX, 0, 0);
    }
    requestLayout();
    return true;
  }
  
  public final boolean stopScrolling()
  {
    this.scroller.forceFinished(true);
    return true;
  }
  
  @Override
  public Adapter getAdapter()
  {
    return this.adapter;
  }
  
  /**
   * Returns the child at index selectedPosition - firstPosition - 1, or null when the selected
   * position is outside the attached range.
   */
  @Override
  public View getSelectedView()
  {
    View view = null;
    if ((this.firstPosition <= this.selectedPosition) && (this.selectedPosition <= this.lastPosition))
    {
      int index = this.selectedPosition;
      if (this.firstPosition >= -1) {
        index = this.selectedPosition - this.firstPosition - 1;
      }
      if (index >= 0) {
        view = getChildAt(index);
      }
    }
    return view;
  }
  
  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    // Selection highlighting is only changed outside touch mode, when keys drive focus.
    if (!isInTouchMode()) {
      setItemSelected(this.selectedPosition, gainFocus);
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }
  
  @Override
  protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (this.adapter != null)
    {
      // After a data change every child is dropped and the bookkeeping reset, but the last applied
      // offset goes back into scrollX. Since lastScrollX is now 0, dx below equals minus that
      // offset, and the fill below rebuilds the row at the same place.
      if (this.dataChanged)
      {
        int oldScrollX = this.lastScrollX;
        resetState();
        removeAllViewsInLayout();
        this.scrollX = oldScrollX;
        this.dataChanged = false;
      }
      // Takes the animated offset while a scroll or fling is in progress.
      if (this.scroller.computeScrollOffset()) {
        this.scrollX = this.scroller.getCurrX();
      }
      // Clamps to 0..maxScrollX and stops the scroller at either bound so it stops pushing past
      // the end.
      if (this.scrollX < 0)
      {
        this.scrollX = 0;
        this.scroller.forceFinished(true);
      }
      if (this.scrollX > this.maxScrollX)
      {
        this.scrollX = this.maxScrollX;
        this.scroller.forceFinished(true);
      }
      // dx is how far content moves in this pass. Scrolling from scrollX 100 to 130 gives dx -30,
      // which shifts the children left.
      int dx = this.lastScrollX - this.scrollX;
      // Recycle children that scrolled out on the left
      for (View child = getChildAt(0); child != null && child.getRight() + dx <= 0; child = getChildAt(0))
      {
        // leftOffset moves past the removed child so the new first child keeps its place.
        this.leftOffset += child.getMeasuredWidth();
        this.recycleQueue.offer(child);
        removeViewInLayout(child);
        this.firstPosition += 1;
      }
      // Recycle children that scrolled out on the right
      for (View child = getChildAt(getChildCount() - 1); child != null && child.getLeft() + dx >= getWidth(); child = getChildAt(getChildCount() - 1))
      {
        this.recycleQueue.offer(child);
        removeViewInLayout(child);
        this.lastPosition -= 1;
      }
      // Fills to the right while the shifted right edge is inside the view, fetching lastPosition
      // and reusing a queued view when there is one.
      View lastChild = getChildAt(getChildCount() - 1);
      int rightEdge = lastChild != null ? lastChild.getRight() : 0;
      while (rightEdge + dx < getWidth() && this.lastPosition < this.adapter.getCount())
      {
        View view = this.adapter.getView(this.lastPosition, this.recycleQueue.poll(), this);
        // With focus outside touch mode, the view is reported to the selection listener if it
        // holds the selected position. Any other view has its selected state cleared, since a
        // reused view can arrive still selected.
        if (hasFocus() && !isInTouchMode())
        {
          if (this.lastPosition == this.selectedPosition)
          {
            if (this.onItemSelectedListener != null) {
              this.onItemSelectedListener.onItemSelected(this, view, this.selectedPosition, 0L);
            }
          }
          else {
            view.setSelected(false);
          }
        }
        attachView(view, -1);
        rightEdge = view.getMeasuredWidth() + rightEdge;
        // Placing the last item fixes the scroll limit. For example, lastScrollX 0, rightEdge 1500
        // and width 1000 give 500, and a row narrower than the view gives 0.
        if (this.lastPosition == this.adapter.getCount() - 1)
        {
          this.maxScrollX = this.lastScrollX + rightEdge - getWidth();
          if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
          }
        }
        this.lastPosition += 1;
      }
      // Fills to the left the same way: firstPosition counts down and leftOffset moves left by
      // each new child's width. Filling stops once position 0 is attached, when firstPosition is
      // -1.
      View firstChild = getChildAt(0);
      int leftEdge = firstChild != null ? firstChild.getLeft() : 0;
      while (leftEdge + dx > 0 && this.firstPosition >= 0)
      {
        View view = this.adapter.getView(this.firstPosition, this.recycleQueue.poll(), this);
        if (hasFocus() && !isInTouchMode())
        {
          if (this.firstPosition == this.selectedPosition)
          {
            if (this.onItemSelectedListener != null) {
              this.onItemSelectedListener.onItemSelected(this, view, this.selectedPosition, 0L);
            }
          }
          else {
            view.setSelected(false);
          }
        }
        attachView(view, 0);
        leftEdge -= view.getMeasuredWidth();
        this.firstPosition -= 1;
        this.leftOffset -= view.getMeasuredWidth();
      }
      // Lays the children edge to edge from leftOffset, now moved by dx, each at its measured size
      // with top 0.
      if (getChildCount() > 0)
      {
        this.leftOffset += dx;
        int childLeft = this.leftOffset;
        for (int index = 0; index < getChildCount(); index++)
        {
          View child = getChildAt(index);
          int measuredWidth = child.getMeasuredWidth();
          child.layout(childLeft, 0, childLeft + measuredWidth, child.getMeasuredHeight());
          childLeft += measuredWidth;
        }
      }
      // The applied offset is recorded, and while the scroller has not finished a RelayoutTask is
      // posted for this view.
      this.lastScrollX = this.scrollX;
      if (!this.scroller.isFinished()) {
        post(new RelayoutTask(this));
      }
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Acts on key-down (action 0) only. Left (21) and right (22) use the non-short-circuit | so
    // both steps run, and a press at either end still scrolls the selected item into view.
    if (event.getAction() == 0)
    {
      switch (keyCode)
      {
      case 21: 
        handled = moveSelection(17) | ensureVisible(17);
        if (handled) {
          setItemSelected(this.selectedPosition, true);
        }
        break;
      case 22: 
        handled = moveSelection(66) | ensureVisible(66);
        if (handled) {
          setItemSelected(this.selectedPosition, true);
        }
        break;
      case 23: 
      case 66: 
      {
        View selectedView = getSelectedView();
        // Center (23) and Enter (66) press the selected view. If a long-click listener exists, the
        // long-press task is scheduled after the system long-press timeout. Repeats are skipped,
        // so holding the key does not reschedule it.
        if ((selectedView != null) && ((this.onItemClickListener != null) || (this.onItemLongClickListener != null)) && (event.getRepeatCount() == 0))
        {
          selectedView.setPressed(true);
          if (this.onItemLongClickListener != null)
          {
            this.longPressFired = false;
            if (this.longPressTask == null) {
              this.longPressTask = new LongPressTask(this);
            }
            this.longPressTask.setView(selectedView);
            this.handler.postDelayed(this.longPressTask, 0 + ViewConfiguration.getLongPressTimeout());
          }
          return true;
        }
        break;
      }
      default: 
        break;
      }
      if (handled) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Acts on key-up (action 1). Releasing center or Enter releases a pressed selected view.
    // Unless the long press already fired, the pending task is cancelled and the click listener
    // gets the selected position and its adapter id. A fired long press or an unpressed view
    // passes the event to the superclass.
    if (event.getAction() == 1)
    {
      switch (keyCode)
      {
      case 23: 
      case 66: 
      {
        View selectedView = getSelectedView();
        if ((selectedView != null) && (selectedView.isPressed()))
        {
          selectedView.setPressed(false);
          if (!this.longPressFired)
          {
            if (this.longPressTask != null) {
              this.handler.removeCallbacks(this.longPressTask);
            }
            if (this.onItemClickListener != null)
            {
              this.onItemClickListener.onItemClick(this, getSelectedView(), this.selectedPosition, this.adapter.getItemId(this.selectedPosition));
              return true;
            }
            return false;
          }
        }
        break;
      }
      default: 
        break;
      }
    }
    return super.onKeyUp(keyCode, event);
  }
  
  @Override
  public void setAdapter(Adapter adapter)
  {
    setAdapter((ListAdapter)adapter);
  }
  
  /**
   * Moves the data observer from the old adapter to the new one and clears all children, so layout
   * restarts at position 0; selectedPosition is kept.
   */
  public void setAdapter(ListAdapter adapter)
  {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(this.dataObserver);
    }
    this.adapter = adapter;
    this.adapter.registerDataSetObserver(this.dataObserver);
    resetLayout();
  }
  
  @Override
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
  {
    this.onItemClickListener = listener;
  }
  
  @Override
  public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
  {
    this.onItemLongClickListener = listener;
  }
  
  @Override
  public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
  {
    this.onItemSelectedListener = listener;
  }
  
  @Override
  public void setSelection(int position)
  {
    // With focus, the old item is deselected and the new one reported to the selection listener.
    // Without focus, only the position is stored.
    if (hasFocus())
    {
      setItemSelected(this.selectedPosition, false);
      this.selectedPosition = position;
      setItemSelected(position, true);
    }
    this.selectedPosition = position;
  }
}
