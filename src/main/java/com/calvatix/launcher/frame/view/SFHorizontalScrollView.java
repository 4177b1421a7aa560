/*
 * A horizontally scrolling row that shows every adapter item, with a key-driven selection for
 * D-pad focus navigation. refreshItems rebuilds the row from the adapter and reuses old child
 * views through the RecycleBin. Left and right keys move selectedPosition, and setItemSelected
 * scrolls the chosen item into view and sends its rectangle to the nearest ancestor BoundsHolder.
 * On gaining focus, the item whose left edge is nearest the holder's left bound becomes selected.
 * The spacing and padding values are applied as margins on the children rather than as padding on
 * the view.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.HGridViewEx;

import java.util.LinkedList;

import unnamed.Analytics;
import unnamed.BoundsHolder;
import unnamed.FocusTarget;

public class SFHorizontalScrollView<T extends BaseAdapter> extends
    HorizontalScrollView
    implements FocusTarget
{
  /*
   * Constants
   */
  public final static int initialPosition = 0;

  /*
   * Variables
   */
  public int selectedPosition, paddingLeft, paddingTop, paddingRight,
      paddingBottom, spacing, offsetTop, offsetLeft, offsetRight, offsetBottom;

  public Drawable focusDrawable;

  public boolean itemScaleable, edgeEffectable;

  /*
   * References
   */
  public BoundsHolder scrollParent;

  /**
   * Only child of the scroll view; every item is added to it, so child indexes equal adapter
   * positions.
   */
  public LinearLayout itemContainer;

  public T adapter;

  private DataSetObserver dataSetObserver;

  public OnItemClickListener itemClickListener;

  public HGridViewEx.OutOfEdgeListener outOfEdgeListener;

  /**
   * Holds the previous children only during refreshItems; it is cleared once the new items are
   * built.
   */
  public RecycleBin<View> recycleBin;

  public SFHorizontalScrollView(Context context) {
    this(context, null);
  }

  /**
   * The container wraps its content and is centred vertically. Item scaling and the edge animation
   * both start enabled.
   */
  public SFHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    itemContainer = new LinearLayout(context);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_VERTICAL;
    addView(itemContainer, lp);
    focusDrawable = Analytics.loadFocusDrawable(getResources());
    itemScaleable = true;
    edgeEffectable = true;
    recycleBin = new RecycleBin<View>();
  }

  public void setFocusDrawable(int drawableId) {
    this.focusDrawable = getResources().getDrawable(drawableId);
  }

  @Override
  public Drawable getFocusDrawable() {
    return this.focusDrawable;
  }
  
  /*
   * SFHorizontalScrollView Implements
   */
  public void setFocusDrawable(Drawable drawable) {
    this.focusDrawable = drawable;
  }

  public void setItemScaleableWhenFocus(boolean itemScaleable) {
    this.itemScaleable = itemScaleable;
  }

  /**
   * The observer of the old adapter is unregistered first, so an old adapter cannot trigger
   * rebuilds. Any data change rebuilds the whole row, and invalidation is ignored.
   */
  public void setAdapter(T adapter) {
    if (this.adapter != null && dataSetObserver != null)
      this.adapter.unregisterDataSetObserver(dataSetObserver);
    this.adapter = adapter;
    if (this.adapter != null)
      this.adapter
          .registerDataSetObserver(dataSetObserver = new DataSetObserver()
          {

            @Override
            public void onChanged() {
              refreshItems();
            }

            @Override
            public void onInvalidated() {
            }

          });
    // The row is rebuilt at once, whether or not the new adapter is null.
    refreshItems();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public void setOnOutOfEdgeListener(HGridViewEx.OutOfEdgeListener listener) {
    this.outOfEdgeListener = listener;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public void setEdgeEffectable(boolean edgeEffectable) {
    this.edgeEffectable = edgeEffectable;
  }

  public void setOffsetRect(int left, int top, int right, int bottom) {
    this.offsetLeft = left;
    this.offsetTop = top;
    this.offsetRight = right;
    this.offsetBottom = bottom;
  }

  /*
   * Core Methods
   */
  public final void refreshItems() {
    // Old children are offered to the bin in order, so the first new position is built from the
    // old first child.
    for (int i = 0; i < itemContainer.getChildCount(); i++) {
      View view = itemContainer.getChildAt(i);
      recycleBin.offer(view);
    }
    itemContainer.removeAllViews();
    if (adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        final int position = i;
        // poll returns null once the bin is empty, so extra positions get a null convertView.
        // getItemLayoutParams(i) runs before view i is added, so it finds no child at i and always
        // makes fresh params.
        final View view = adapter.getView(i, recycleBin.poll(), itemContainer);
        itemContainer.addView(view, getItemLayoutParams(i));
        // position is captured per item, so a click reports the adapter index and not the view's
        // current slot.
        view.setOnClickListener(new View.OnClickListener()
        {

          @Override
          public void onClick(View v) {
            if (itemClickListener != null)
              itemClickListener.onItemClick(v, position);
          }

        });
      }
      // Views left over when the adapter shrank are dropped, not kept for a later refresh.
      recycleBin.clear();
      // Clamps the selection to the new range: with 5 items and selectedPosition 7 it becomes 4.
      // With 0 items it goes to -1 and then to 0.
      if (selectedPosition >= adapter.getCount())
        selectedPosition = adapter.getCount() - 1;
      if (selectedPosition < 0)
        selectedPosition = 0;
      setItemSelected(isFocused(), selectedPosition);
      // The new children have no positions until layout runs, so a focused row selects again once
      // after the next layout pass and then removes the listener.
      if (isFocused())
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {

              @SuppressWarnings("deprecation")
              @Override
              public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setItemSelected(true, selectedPosition);
              }
            });
    }
  }

  /**
   * The rectangle is taken for selectedPosition, not for position; every caller in this class
   * passes selectedPosition.
   */
  public final void setItemSelected(boolean isSelected, int position) {
    View view = itemContainer.getChildAt(position);
    if (view != null) {
      view.setSelected(isSelected);
      Rect newBoundRect = getItemRect(selectedPosition);
      if (newBoundRect != null) {
        // Grows the rectangle outward by the offsets, e.g. offsetLeft 4 moves left from 100 to 96.
        newBoundRect.left = newBoundRect.left - offsetLeft;
        newBoundRect.top = newBoundRect.top - offsetTop;
        newBoundRect.right = newBoundRect.right + offsetRight;
        newBoundRect.bottom = newBoundRect.bottom + offsetBottom;
      }
      if (isSelected) {
        int itemLeft = view.getLeft();
        int itemRight = view.getRight();
        int scrollLeft = getScrollX();
        // Example: item left 100, scrollX 150, paddingLeft 20 gives offset -70, so the row scrolls
        // 70 left. The rectangle moves 70 right so it matches where the item will be after the
        // scroll.
        if (itemLeft < scrollLeft + paddingLeft) {
          // Item is beyond the scroll view display area (left side).
          int offset = itemLeft - scrollLeft - paddingLeft;
          newBoundRect.offset(-offset, 0);
          smoothScrollBy(offset, 0);
        }
        else if (itemRight > scrollLeft + getWidth() - paddingRight) {
          // Item is beyond the scroll view display area (right side).
          int offset = itemRight + paddingRight - scrollLeft - getWidth();
          newBoundRect.offset(-offset, 0);
          smoothScrollBy(offset, 0);
        }
      }
      // The BoundsHolder ancestor is searched once and cached; focusNeighbor depends on this
      // cache.
      if (scrollParent == null) {
        // Walk up the parents until one implements BoundsHolder.
        ViewParent parent = getParent();
        while (!(parent instanceof BoundsHolder)) {
          parent = parent.getParent();
        }
        scrollParent = (BoundsHolder)parent;
      }
      if (scrollParent != null)
        scrollParent.updateBounds(isSelected, this, newBoundRect);
      // Scaling runs only for the selected item; deselecting clears the animation.
      if (itemScaleable)
        if (isSelected)
          view.startAnimation(Analytics.createScaleAnimation(1.2F));
        else
          view.clearAnimation();
    }
  }

  /**
   * Returns the item's rectangle in the coordinates of the nearest BoundsHolder ancestor, or null
   * when no child exists at position.
   */
  public final Rect getItemRect(int position) {
    Rect rect = null;
    View view = itemContainer.getChildAt(position);
    if (view != null) {
      // An inner view with id item_contents, when present, gives the measured area instead of the
      // whole item.
      View subView = view.findViewById(R.id.item_contents);
      if (subView != null)
        view = subView;
      int viewLeft = view.getLeft();
      int viewTop = view.getTop();
      ViewParent parentObject = view.getParent();
      VIEW_HIERARCHY_SEARCH: while (true) {
        if (parentObject instanceof BoundsHolder) {
          break VIEW_HIERARCHY_SEARCH;
        }
        else {
          View parent = ((View)parentObject);
          // Each ancestor adds its own offset and takes off its scroll, so a 70-pixel scroll of
          // this view moves the result 70 to the left.
          viewLeft += parent.getLeft() - parent.getScrollX();
          viewTop += parent.getTop() - parent.getScrollY();
          parentObject = parentObject.getParent();
        }
      }
      rect = new Rect(viewLeft, viewTop, viewLeft + view.getWidth(), viewTop
          + view.getHeight());
      // When scaling is on, the rectangle is enlarged by 1.1 through Analytics.scaleRect.
      if (itemScaleable)
        Analytics.scaleRect(rect, 1.1F);
    }
    return rect;
  }

  /*
   * Mechanism
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // An OR of the four values is non-zero exactly when any padding is set, so one test covers all
    // sides.
    int padding = getPaddingLeft() | getPaddingTop() | getPaddingRight()
        | getPaddingBottom();
    if (padding != 0) {
      paddingLeft = getPaddingLeft();
      paddingTop = getPaddingTop();
      paddingRight = getPaddingRight();
      paddingBottom = getPaddingBottom();
      // The padding moves from the view to item margins, so the items can scroll under the edges
      // while the first and last still stop at the padded line.
      setPadding(0, 0, 0, 0);
      for (int i = 0; i < itemContainer.getChildCount(); i++) {
        // The return value is ignored: for existing children the method edits each child's own
        // MarginLayoutParams in place.
        getItemLayoutParams(i);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /*
   * Edge directions passed to the listener and focusNeighbor: 2 left, 3 right.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only left and right set this, so those keys are always consumed. Other keys, Enter included,
    // still go to the superclass.
    boolean isHantle = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_ENTER:
        View view = itemContainer.getChildAt(selectedPosition);
        if (view != null) {
          // performClick returns true when the listener set in refreshItems runs, so the direct
          // call is a fallback for a child with no click listener.
          if (!view.performClick())
            if (itemClickListener != null)
              itemClickListener.onItemClick(view, selectedPosition);
        }
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        isHantle = true;
        if (selectedPosition < itemContainer.getChildCount() - 1) {
          int oldSelectedPosition = selectedPosition;
          View oldSelectedView = itemContainer
              .getChildAt(oldSelectedPosition);
          if (oldSelectedView != null) {
            oldSelectedView.setSelected(false);
            if (itemScaleable)
              oldSelectedView.clearAnimation();
          }
          selectedPosition++;
          setItemSelected(true, selectedPosition);
        }
        else {
          // At the last item, the edge animation takes priority. Only with it disabled does the
          // listener decide: returning true wraps to the first item, and false moves focus to the
          // right neighbour.
          if (edgeEffectable) {
            startAnimation(Analytics.createEdgeAnimation(event.getKeyCode()));
          }
          else if (outOfEdgeListener != null) {
            if (outOfEdgeListener.onOutOfEdge(3)) {
              View oldSelectedView = itemContainer.getChildAt(selectedPosition);
              if (oldSelectedView != null) {
                oldSelectedView.setSelected(false);
                if (itemScaleable)
                  oldSelectedView.clearAnimation();
              }
              selectedPosition = 0;
              setItemSelected(true, selectedPosition);
            }
            else {
              focusNeighbor(3);
            }
          }
          else {
            focusNeighbor(3);
          }
        }
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        isHantle = true;
        if (selectedPosition > 0) {
          View oldSelectedView = itemContainer.getChildAt(selectedPosition);
          if (oldSelectedView != null) {
            oldSelectedView.setSelected(false);
            if (itemScaleable)
              oldSelectedView.clearAnimation();
          }
          selectedPosition--;
          setItemSelected(true, selectedPosition);
        }
        else {
          if (edgeEffectable) {
            startAnimation(Analytics.createEdgeAnimation(event.getKeyCode()));
          }
          else if (outOfEdgeListener != null) {
            // At the first item, a listener returning true means the edge was handled here; there
            // is no wrap to the last item.
            if (!outOfEdgeListener.onOutOfEdge(2))
              focusNeighbor(2);
          }
          else {
            focusNeighbor(2);
          }
        }
        break;

      default:
        break;
      }
    }
    return isHantle || super.dispatchKeyEvent(event);
  }

  @Override
  public void onFocusChanged(boolean gainFocus, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    if (gainFocus) {
      // Get the scrollParent and its containing rect.
      ViewParent parent = this;
      do {
        parent = parent.getParent();
      }
      while (!(parent instanceof BoundsHolder));
      // Items are matched against the holder's left bound, so focus lands on the item visually
      // aligned with the area's left edge.
      Rect parentBounds = ((BoundsHolder)parent).getBounds();

      // Search for the closest left item.
      if (parentBounds != null) {
        int parentLeft = parentBounds.left;
        int itemCount = itemContainer.getChildCount();
        int closestDiff = Integer.MAX_VALUE;
        int target = 0;
        // Example: scaled item lefts 10 and 40 with bound left 35 give diffs 25 and 5, so item 1
        // wins. An exact match of 0 stops the search.
        for (int i = 0; i < itemCount; i++) {
          Rect rect = getItemRect(i);
          if (rect != null) {
            int diff = Math.abs(rect.left - parentLeft);
            if (diff == 0) {
              target = i;
              break;
            }
            else if (diff < closestDiff) {
              target = i;
              closestDiff = diff;
            }
          }
        }
        selectedPosition = target;
      }
      else
        selectedPosition = 0;

      // The posted selection runs after this handler returns and selects the computed item while
      // focus is still held.
      post(new Runnable()
      {

        @Override
        public void run() {
          if (isFocused())
            setItemSelected(true, selectedPosition);
        }
      });
    }
    else {
      // Losing focus only deselects; selectedPosition is kept.
      setItemSelected(false, selectedPosition);
    }
  }

  /**
   * Looks up the next-focus id inside the cached BoundsHolder, so it does nothing before
   * setItemSelected has filled scrollParent.
   */
  public final void focusNeighbor(int direction) {
    if (scrollParent != null) {
      View parent = (View)scrollParent;
      View view = null;
      if (direction == 2)
        view = parent.findViewById(getNextFocusLeftId());
      else if (direction == 3)
        view = parent.findViewById(getNextFocusRightId());
      if (view != null)
        view.requestFocus();
    }
  }

  /*
   * Utils
   */
  public final MarginLayoutParams getItemLayoutParams(int position) {
    MarginLayoutParams lp = null;
    View view = itemContainer.getChildAt(position);
    if (view != null && view.getLayoutParams() instanceof MarginLayoutParams)
      lp = (MarginLayoutParams)view.getLayoutParams();
    else
      lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);

    lp.topMargin = paddingTop;
    lp.bottomMargin = paddingBottom;
    if (position == 0) {
      lp.leftMargin = paddingLeft;
    }
    else if (position < adapter.getCount() - 1) {
      lp.leftMargin = spacing;
    }
    else if (position == adapter.getCount() - 1) {
      lp.leftMargin = spacing;
      lp.rightMargin = paddingRight;
    }
    return lp;
  }

  /**
   * FIFO store of reusable item views; the private constructor means only this view creates it.
   */
  public class RecycleBin<V extends View> extends LinkedList<V> {
    private static final long serialVersionUID = -5820660792814122392L;

    private RecycleBin() {
    }

    @Override
    public V poll() {
      return super.poll();
    }

    @Override
    public boolean offer(V e) {
      return super.offer(e);
    }

  }

  /**
   * Receives the clicked item view and its adapter position, from a touch click or from a D-pad
   * centre or Enter key.
   */
  public interface OnItemClickListener {
    public void onItemClick(View view, int position);
  }

}
