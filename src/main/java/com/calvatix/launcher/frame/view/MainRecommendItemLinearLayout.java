package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.FocusChangeListener;
import unnamed.ItemClickCallback;
import unnamed.ItemLongClickCallback;

/**
 * A row that addresses its children by their index among VISIBLE children only. It keeps one index
 * for key focus and another for touch, and raises the item click, long-click and selection
 * callbacks itself.
 */
public class MainRecommendItemLinearLayout
  extends LinearLayout
{
  /**
   * Key-focus position among visible children. It is reset to 0 whenever the row loses focus.
   */
  public int currentIndex = 0;
  public OnItemClickListener itemClickListener;
  public OnItemLongClickListener itemLongClickListener;
  public OnItemSelectedListener itemSelectedListener;
  /**
   * keyPressed is true while a confirm key or a touch is held. longPressed is set by the delayed
   * runnables so that the release that follows does not also count as a click.
   */
  public boolean keyPressed = false;
  public boolean longPressed = false;
  /**
   * Runs 800 ms after a confirm key goes down. It sets longPressed even if the key was already
   * released; the next key-down clears it again before it is read.
   */
  public Runnable longClickRunnable = new Runnable()
  {
    public void run()
    {
      MainRecommendItemLinearLayout.this.longPressed = true;
      if (MainRecommendItemLinearLayout.this.keyPressed) {
        MainRecommendItemLinearLayout.this.performLongClick();
      }
    }
  };
  /**
   * Touch counterpart of longClickRunnable. It reports pressedIndex rather than currentIndex.
   */
  public Runnable itemLongClickRunnable = new Runnable()
  {
    public void run()
    {
      MainRecommendItemLinearLayout.this.longPressed = true;
      if (MainRecommendItemLinearLayout.this.keyPressed) {
        MainRecommendItemLinearLayout.this.performItemLongClick();
      }
    }
  };
  /**
   * Touch-pressed position among visible children. -1 means no touch is in progress.
   */
  public int pressedIndex = 0;
  
  public MainRecommendItemLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  /**
   * Returns null for any index out of range, so callers may pass -1 or a stale index.
   */
  public final View getVisibleChild(int paramInt)
  {
    int j = getVisibleCount();
    if ((paramInt >= 0) && (paramInt < j)) {
      return findVisibleChild(paramInt);
    }
    return null;
  }
  
  /**
   * Hit-tests in this layout's own coordinates, because child getLeft/getTop are parent-relative.
   * For example, with visible children spanning x 0-100 and 100-200 (GONE children skipped), x=150
   * gives 1. Returns -1 on a miss.
   */
  public final int indexAtPoint(int paramInt1, int paramInt2)
  {
    int j = getVisibleCount();
    int i = 0;
    while (i < j)
    {
      View localView = findVisibleChild(i);
      if (new Rect(localView.getLeft(), localView.getTop(), localView.getRight(), localView.getBottom()).contains(paramInt1, paramInt2)) {
        return i;
      }
      i += 1;
    }
    return -1;
  }
  
  /**
   * Maps a visible index to its child. INVISIBLE and GONE children are both skipped. For example,
   * [A visible, B gone, C visible] with index 1 gives C.
   */
  public final View findVisibleChild(int paramInt)
  {
    int k = getChildCount();
    int i = 0;
    int j = 0;
    while (i < k)
    {
      View localView = getChildAt(i);
      if (localView.getVisibility() == 0)
      {
        if (j == paramInt) {
          return localView;
        }
        j += 1;
      }
      i += 1;
    }
    return null;
  }
  
  public final int getVisibleCount()
  {
    int k = getChildCount();
    int i = 0;
    int j = 0;
    while (i < k)
    {
      if (getChildAt(i).getVisibility() == 0) {
        j += 1;
      }
      i += 1;
    }
    return j;
  }
  
  /**
   * Calls super directly rather than this.performLongClick(), which would report currentIndex a
   * second time.
   */
  public boolean performItemLongClick()
  {
    try
    {
      View localView = getVisibleChild(this.pressedIndex);
      if ((this.itemLongClickListener != null) && (localView != null)) {
        ((ItemLongClickCallback)this.itemLongClickListener).onItemLongClick(this.pressedIndex, localView);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return super.performLongClick();
  }
  
  public void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect)
  {
    // The child that held focus is notified before currentIndex is reset, so it is the one told.
    Object localObject = getVisibleChild(this.currentIndex);
    if ((localObject != null) && ((localObject instanceof FocusChangeListener))) {
      ((FocusChangeListener)localObject).onFocusChanged(paramBoolean, paramInt, paramRect);
    }
    if (!paramBoolean) {
      this.currentIndex = 0;
    }
    super.onFocusChanged(paramBoolean, paramInt, paramRect);
  }
  
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // With no visible children, every key falls through to super.
    int k = getVisibleCount();
    if (k > 0)
    {
      View localView;
      int i;
      int j;
      switch (paramInt)
      {
      default: 
        return super.onKeyDown(paramInt, paramKeyEvent);
      // 23, 66 and 160 are KEYCODE_DPAD_CENTER, KEYCODE_ENTER and KEYCODE_NUMPAD_ENTER.
      case 23: 
      case 66: 
      case 160: 
        // a held confirm key turns into a long click after 800 ms
        if (!this.keyPressed)
        {
          // Key repeat sends more key-downs; only the first one schedules the long click.
          this.keyPressed = true;
          this.longPressed = false;
          postDelayed(this.longClickRunnable, 800L);
        }
        break;
      // DPAD_LEFT wraps around. With 3 visible items, index 0 moves to 2.
      case 21: 
        j = this.currentIndex;
        i = j - 1;
        if (i < 0) {
          i = k - 1;
        }
        // The order matters: the old item loses focus, then the index moves, then the listener
        // runs, then the new item gains focus.
        localView = findVisibleChild(j);
        if ((localView != null) && ((localView instanceof FocusChangeListener))) {
          ((FocusChangeListener)localView).onFocusChanged(false, 0, null);
        }
        this.currentIndex = i;
        localView = findVisibleChild(i);
        if ((localView != null) && (this.itemSelectedListener != null)) {
          this.itemSelectedListener.onItemSelected(this.currentIndex, getVisibleChild(this.currentIndex));
        }
        if ((localView != null) && ((localView instanceof FocusChangeListener))) {
          ((FocusChangeListener)localView).onFocusChanged(true, 0, null);
        }
        return true;
      // DPAD_RIGHT wraps from the last visible item back to 0.
      case 22: 
        j = this.currentIndex;
        i = j + 1;
        if (i >= k) {
          i = 0;
        }
        localView = findVisibleChild(j);
        if ((localView != null) && ((localView instanceof FocusChangeListener))) {
          ((FocusChangeListener)localView).onFocusChanged(false, 0, null);
        }
        this.currentIndex = i;
        localView = findVisibleChild(i);
        if (this.itemSelectedListener != null) {
          this.itemSelectedListener.onItemSelected(this.currentIndex, getVisibleChild(this.currentIndex));
        }
        if ((localView != null) && ((localView instanceof FocusChangeListener))) {
          ((FocusChangeListener)localView).onFocusChanged(true, 0, null);
        }
        return true;
      }
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
  
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    // Releasing a confirm key clicks the focused item only if the long click has not fired.
    if ((paramInt == 23) || (paramInt == 66) || (paramInt == 160))
    {
      this.keyPressed = false;
      if (!this.longPressed)
      {
        View localView = getVisibleChild(this.currentIndex);
        if ((this.itemClickListener != null) && (localView != null)) {
          ((ItemClickCallback)this.itemClickListener).onItemClick(this.currentIndex, localView);
        }
      }
    }
    return super.onKeyUp(paramInt, paramKeyEvent);
  }
  
  /**
   * 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
   */
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    Object localObject;
    switch (paramMotionEvent.getAction())
    {
    default: 
      break;
    // Cancel clears the pressed highlight without clicking.
    case 3: 
      if ((this.pressedIndex > -1) && (this.pressedIndex < getVisibleCount()))
      {
        localObject = findVisibleChild(this.pressedIndex);
        if ((localObject != null) && ((localObject instanceof FocusChangeListener))) {
          ((FocusChangeListener)localObject).onFocusChanged(false, 0, null);
        }
      }
      this.pressedIndex = -1;
      break;
    case 0: 
      this.pressedIndex = indexAtPoint((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
      if ((this.pressedIndex > -1) && (this.pressedIndex < getChildCount()))
      {
        localObject = findVisibleChild(this.pressedIndex);
        if ((localObject != null) && ((localObject instanceof FocusChangeListener))) {
          ((FocusChangeListener)localObject).onFocusChanged(true, 0, null);
        }
      }
      if (!this.keyPressed)
      {
        this.keyPressed = true;
        this.longPressed = false;
        postDelayed(this.itemLongClickRunnable, 800L);
      }
      break;
    // A click needs the release over the same item the press started on, and no long click in
    // between.
    case 1: 
      int i = indexAtPoint((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY());
      this.keyPressed = false;
      if ((!this.longPressed) && (i == this.pressedIndex) && (i != -1) && (i < getChildCount()))
      {
        localObject = findVisibleChild(this.pressedIndex);
        if ((this.itemClickListener != null) && (localObject != null)) {
          ((ItemClickCallback)this.itemClickListener).onItemClick(this.pressedIndex, (View)localObject);
        }
      }
      if ((this.pressedIndex > -1) && (this.pressedIndex < getVisibleCount()))
      {
        localObject = findVisibleChild(this.pressedIndex);
        if ((localObject != null) && ((localObject instanceof FocusChangeListener))) {
          ((FocusChangeListener)localObject).onFocusChanged(false, 0, null);
        }
      }
      this.pressedIndex = -1;
      break;
    }
    // Every event is consumed, so this view keeps receiving the UP or CANCEL for its own DOWN.
    return true;
  }
  
  /**
   * Key-driven long click; it reports currentIndex.
   */
  public boolean performLongClick()
  {
    try
    {
      View localView = getVisibleChild(this.currentIndex);
      if ((this.itemLongClickListener != null) && (localView != null)) {
        ((ItemLongClickCallback)this.itemLongClickListener).onItemLongClick(this.currentIndex, localView);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return super.performLongClick();
  }
  
  /**
   * No bounds check. An out-of-range value makes getVisibleChild return null, and clicks are then
   * ignored.
   */
  public void setCurrentIndex(int paramInt)
  {
    this.currentIndex = paramInt;
  }
  
  public void setItemClickListener(OnItemClickListener paramOnItemClickListener)
  {
    this.itemClickListener = paramOnItemClickListener;
  }
  
  public void setOnItemLongClickListener(OnItemLongClickListener paramOnItemLongClickListener)
  {
    this.itemLongClickListener = paramOnItemLongClickListener;
  }
  
  public void setOnItemSelectedListener(OnItemSelectedListener paramOnItemSelectedListener)
  {
    this.itemSelectedListener = paramOnItemSelectedListener;
  }
  
  public static abstract interface OnItemClickListener extends ItemClickCallback
  {}
  
  public static abstract interface OnItemLongClickListener extends ItemLongClickCallback
  {}
  
  public static abstract interface OnItemSelectedListener
  {
    public abstract void onItemSelected(int paramInt, View paramView);
  }
}
