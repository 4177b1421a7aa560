/*
 * Treats the layout's VISIBLE children as an indexed row of items and turns D-pad, confirm-key and
 * touch input into item click, long-click and selection callbacks. Every index here counts only
 * visible children: getVisibleCount and findVisibleChild skip hidden ones, so a GONE child shifts
 * the indexes of the items after it. Left and right keys move currentIndex with wrap-around and
 * tell the old and new child about the change through FocusChangeListener. Confirm keys act on
 * currentIndex, and touch acts on pressedIndex. The key and touch paths share keyPressed and
 * longPressed: a press posts an 800 ms runnable, and the release cancels it and sends a plain
 * click only if that runnable has not run.
 */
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

public class MainRecommendItemLinearLayout
  extends LinearLayout
{
  /**
   * Visible index of the item under key focus; onFocusChanged resets it to 0 when the layout loses
   * focus, so the next focus starts at the first item.
   */
  public int currentIndex = 0;
  public OnItemClickListener itemClickListener;
  public OnItemLongClickListener itemLongClickListener;
  public OnItemSelectedListener itemSelectedListener;
  /**
   * True from a confirm-key or touch press until its release; while it is set, a repeated press
   * does not repost the long-click runnable.
   */
  public boolean keyPressed = false;
  /**
   * Set by either runnable once 800 ms have passed; the release reads it to suppress the ordinary
   * click after a long press.
   */
  public boolean longPressed = false;
  /**
   * Runs 800 ms after a confirm key goes down, unless the key is released first: the release
   * removes it, so it never acts on a later press.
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
   * Touch counterpart of longClickRunnable: ACTION_DOWN posts it and ACTION_UP removes it, and it
   * reports the long click for pressedIndex rather than currentIndex.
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
   * Visible index under the finger from ACTION_DOWN, or -1 after up or cancel, or when the touch
   * hit no item.
   */
  public int pressedIndex = 0;
  
  public MainRecommendItemLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * Bounds-checks index against the visible count before the lookup; with 3 visible children,
   * index 3 or -1 gives null.
   */
  public final View getVisibleChild(int index)
  {
    int visibleCount = getVisibleCount();
    if ((index >= 0) && (index < visibleCount)) {
      return findVisibleChild(index);
    }
    return null;
  }
  
  /**
   * Hit-tests each visible child's layout bounds in order and returns the first visible index
   * whose rectangle holds the point, or -1. The bounds come from getLeft and getTop, so x and y
   * must be in this view's coordinates, as MotionEvent.getX and getY are.
   */
  public final int indexAtPoint(int x, int y)
  {
    int visibleCount = getVisibleCount();
    int i = 0;
    while (i < visibleCount)
    {
      View child = findVisibleChild(i);
      // Rect.contains includes the left and top edges and excludes the right and bottom, so a
      // point on an edge two children share belongs to the right or lower one.
      if (new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()).contains(x, y)) {
        return i;
      }
      i += 1;
    }
    return -1;
  }
  
  /**
   * j counts only VISIBLE children, so index is a position among them; with children [A visible, B
   * gone, C visible], index 1 returns C. Returns null when there are fewer visible children than
   * index + 1.
   */
  public final View findVisibleChild(int index)
  {
    int childCount = getChildCount();
    int i = 0;
    int j = 0;
    while (i < childCount)
    {
      View child = getChildAt(i);
      if (child.getVisibility() == View.VISIBLE)
      {
        if (j == index) {
          return child;
        }
        j += 1;
      }
      i += 1;
    }
    return null;
  }
  
  /**
   * Recomputed on each call, so visibility changes made after layout are picked up by the next key
   * or touch.
   */
  public final int getVisibleCount()
  {
    int childCount = getChildCount();
    int i = 0;
    int visibleCount = 0;
    while (i < childCount)
    {
      if (getChildAt(i).getVisibility() == View.VISIBLE) {
        visibleCount += 1;
      }
      i += 1;
    }
    return visibleCount;
  }
  
  /**
   * Sends the long click for the touched item; an exception from the listener is printed and
   * swallowed, so the base long-click handling still runs.
   */
  public boolean performItemLongClick()
  {
    try
    {
      View child = getVisibleChild(this.pressedIndex);
      if ((this.itemLongClickListener != null) && (child != null)) {
        this.itemLongClickListener.onItemLongClick(this.pressedIndex, child);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return super.performLongClick();
  }
  
  /**
   * Passes the focus change on to the current item so it can draw its focused state.
   */
  public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    Object child = getVisibleChild(this.currentIndex);
    if ((child != null) && ((child instanceof FocusChangeListener))) {
      ((FocusChangeListener)child).onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    if (!gainFocus) {
      this.currentIndex = 0;
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // With no visible children, every key falls through to the default handling.
    int visibleCount = getVisibleCount();
    if (visibleCount > 0)
    {
      View child;
      int i;
      int j;
      switch (keyCode)
      {
      default: 
        return super.onKeyDown(keyCode, event);
      case KeyEvent.KEYCODE_DPAD_CENTER: 
      case KeyEvent.KEYCODE_ENTER: 
      case KeyEvent.KEYCODE_NUMPAD_ENTER: 
        // a held confirm key turns into a long click after 800 ms
        if (!this.keyPressed)
        {
          // A held key sends repeated ACTION_DOWN events; keyPressed keeps them from reposting the
          // runnable and restarting the 800 ms timer.
          this.keyPressed = true;
          this.longPressed = false;
          postDelayed(this.longClickRunnable, 800L);
        }
        // break reaches super.onKeyDown at the end, so confirm keys are not consumed here.
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT: 
        j = this.currentIndex;
        // Steps one visible item left with wrap-around: from index 0 with 4 visible items it goes
        // to 3.
        i = j - 1;
        if (i < 0) {
          i = visibleCount - 1;
        }
        // The old item is told it lost focus before currentIndex changes; the new item is told it
        // gained focus after the selection listener has run.
        child = findVisibleChild(j);
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(false, 0, null);
        }
        this.currentIndex = i;
        child = findVisibleChild(i);
        if ((child != null) && (this.itemSelectedListener != null)) {
          this.itemSelectedListener.onItemSelected(this.currentIndex, getVisibleChild(this.currentIndex));
        }
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(true, 0, null);
        }
        return true;
      case KeyEvent.KEYCODE_DPAD_RIGHT: 
        j = this.currentIndex;
        // Steps right with wrap-around: from the last index 3 with 4 visible items it goes back to
        // 0.
        i = j + 1;
        if (i >= visibleCount) {
          i = 0;
        }
        child = findVisibleChild(j);
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(false, 0, null);
        }
        this.currentIndex = i;
        child = findVisibleChild(i);
        if (this.itemSelectedListener != null) {
          this.itemSelectedListener.onItemSelected(this.currentIndex, getVisibleChild(this.currentIndex));
        }
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(true, 0, null);
        }
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * If the key is released after 300 ms the runnable is removed and a click is sent for
   * currentIndex; after 900 ms the long click has already been delivered and no click follows.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER))
    {
      this.keyPressed = false;
      removeCallbacks(this.longClickRunnable);
      if (!this.longPressed)
      {
        View child = getVisibleChild(this.currentIndex);
        if ((this.itemClickListener != null) && (child != null)) {
          this.itemClickListener.onItemClick(this.currentIndex, child);
        }
      }
    }
    return super.onKeyUp(keyCode, event);
  }
  
  /**
   * Returns true for every action, so the layout keeps receiving the ACTION_UP that follows its
   * ACTION_DOWN.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    Object child;
    switch (event.getAction())
    {
    default: 
      break;
    case MotionEvent.ACTION_CANCEL: 
      if ((this.pressedIndex > -1) && (this.pressedIndex < getVisibleCount()))
      {
        child = findVisibleChild(this.pressedIndex);
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(false, 0, null);
        }
      }
      this.pressedIndex = -1;
      break;
    case MotionEvent.ACTION_DOWN: 
      // The touched item gets onFocusChanged(true) as press feedback, which ACTION_UP or
      // ACTION_CANCEL later undoes.
      this.pressedIndex = indexAtPoint((int)event.getX(), (int)event.getY());
      if ((this.pressedIndex > -1) && (this.pressedIndex < getChildCount()))
      {
        child = findVisibleChild(this.pressedIndex);
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(true, 0, null);
        }
      }
      // Shares keyPressed with the key path, so a touch that starts while a confirm key is held
      // posts no timer of its own.
      if (!this.keyPressed)
      {
        this.keyPressed = true;
        this.longPressed = false;
        postDelayed(this.itemLongClickRunnable, 800L);
      }
      break;
    case MotionEvent.ACTION_UP: 
      int i = indexAtPoint((int)event.getX(), (int)event.getY());
      this.keyPressed = false;
      removeCallbacks(this.itemLongClickRunnable);
      // A tap counts only when the finger lifts over the same visible item it went down on and no
      // long press has run; sliding onto another item or off every item (-1) sends no click.
      if ((!this.longPressed) && (i == this.pressedIndex) && (i != -1) && (i < getChildCount()))
      {
        child = findVisibleChild(this.pressedIndex);
        if ((this.itemClickListener != null) && (child != null)) {
          this.itemClickListener.onItemClick(this.pressedIndex, (View)child);
        }
      }
      if ((this.pressedIndex > -1) && (this.pressedIndex < getVisibleCount()))
      {
        child = findVisibleChild(this.pressedIndex);
        if ((child != null) && ((child instanceof FocusChangeListener))) {
          ((FocusChangeListener)child).onFocusChanged(false, 0, null);
        }
      }
      this.pressedIndex = -1;
      break;
    }
    return true;
  }
  
  /**
   * Overrides View.performLongClick so that the key-path long press reports the item at
   * currentIndex; listener exceptions are printed and swallowed before the base handling runs.
   */
  public boolean performLongClick()
  {
    try
    {
      View child = getVisibleChild(this.currentIndex);
      if ((this.itemLongClickListener != null) && (child != null)) {
        this.itemLongClickListener.onItemLongClick(this.currentIndex, child);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return super.performLongClick();
  }
  
  /**
   * The index is not range-checked; an out-of-range value makes getVisibleChild return null, so
   * later clicks and long clicks are skipped.
   */
  public void setCurrentIndex(int index)
  {
    this.currentIndex = index;
  }
  
  public void setItemClickListener(OnItemClickListener listener)
  {
    this.itemClickListener = listener;
  }
  
  public void setOnItemLongClickListener(OnItemLongClickListener listener)
  {
    this.itemLongClickListener = listener;
  }
  
  public void setOnItemSelectedListener(OnItemSelectedListener listener)
  {
    this.itemSelectedListener = listener;
  }
  
  public static abstract interface OnItemClickListener extends ItemClickCallback
  {}
  
  public static abstract interface OnItemLongClickListener extends ItemLongClickCallback
  {}
  
  /**
   * Receives the new visible index and its child after each left or right move.
   */
  public static abstract interface OnItemSelectedListener
  {
    public abstract void onItemSelected(int index, View view);
  }
}
