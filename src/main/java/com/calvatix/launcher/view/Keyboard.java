/*
 * Builds an on-screen keyboard of 43 buttons on a 4-row, 11-column grid, with the last key
 * spanning two columns. D-pad arrows move a single highlighted key, wrapping at the edges, and
 * center or Enter clicks it. Every button shares one click listener and carries its index as a
 * tag. setMode relabels all keys from one of three label tables and sets icons on keys 10 and 40.
 * The static methods let outside code read the size, modes, callback and enter listener, and
 * change the selection or mode.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import unnamed.KeyButton;
import unnamed.KeyClickListener;
import unnamed.KeyboardCallback;
import unnamed.ScreenScale;

public class Keyboard
  extends GridLayout
{
  private static final String[] LABELS_LOWER = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "@", "a", "s", "d", "f", "g", "h", "j", "k", "l", ",", ".", "z", "x", "c", "v", "b", "n", "m", "", "./?", "下一步" };
  private static final String[] LABELS_SYMBOLS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", ",", ".", "!", "?", ":", ";", "'", "\"", "*", "+", "-", "=", "_", "@", "#", "$", "%", "(", ")", "{", "}", "/", "[", "]", "<", ">", "&", "^", "`", "~", "Abc", "下一步" };
  private static final String[] LABELS_UPPER = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "@", "A", "S", "D", "F", "G", "H", "J", "K", "L", ",", ".", "Z", "X", "C", "V", "B", "N", "M", "", "./?", "下一步" };
  private int keyGap;
  private int keySize;
  private KeyButton[] keys;
  private KeyboardCallback callback;
  private View.OnClickListener enterListener;
  private View.OnClickListener keyClickListener = new KeyClickListener(this);
  
  /**
   * mode and previousMode hold 0 (lowercase), 1 (uppercase) or 2 (symbols) as set by setMode; the
   * constructor's call leaves both at 0.
   */
  private int mode;
  private int previousMode;
  private int selectedIndex;
  
  public static int getKeySize(Keyboard keyboard)
  {
    return keyboard.keySize;
  }
  
  public static int getMode(Keyboard keyboard)
  {
    return keyboard.mode;
  }
  
  public static int getPreviousMode(Keyboard keyboard)
  {
    return keyboard.previousMode;
  }
  
  public static KeyboardCallback getCallback(Keyboard keyboard)
  {
    return keyboard.callback;
  }
  
  public static View.OnClickListener getEnterListener(Keyboard keyboard)
  {
    return keyboard.enterListener;
  }
  
  public Keyboard(Context context)
  {
    this(context, null);
  }
  
  public Keyboard(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    setRowCount(4);
    setColumnCount(11);
    this.keyGap = ScreenScale.getInstance().scaleInt(12);
    this.keySize = ScreenScale.getInstance().scaleInt(54);
    this.keys = new KeyButton[43];
    for (int i = 0; i < this.keys.length; i += 1)
    {
      this.keys[i] = new KeyButton(this, context);
      // The Integer tag is the key's index into keys and into the label tables.
      this.keys[i].setTag(Integer.valueOf(i));
      this.keys[i].setOnClickListener(this.keyClickListener);
      KeyButton key = this.keys[i];
      // Row and column come from the index. For example, key 42 is row 3, column 9, and its span
      // of 2 fills columns 9 and 10.
      int row = i / 11;
      int column = i % 11;
      // The last key spans two columns
      int columnSpan = i == 42 ? 2 : 1;
      GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row, 1), GridLayout.spec(column, columnSpan));
      if (i < 42)
      {
        params.width = this.keySize;
        params.height = this.keySize;
      }
      else
      {
        // Two key widths plus the gap between them, so the key lines up with the two cells it
        // covers.
        params.width = (this.keySize * 2 + this.keyGap);
        params.height = this.keySize;
      }
      // Gaps go only between keys, never along the outer top or left edge.
      if (row > 0) {
        params.topMargin = this.keyGap;
      }
      if (column > 0) {
        params.leftMargin = this.keyGap;
      }
      key.setLayoutParams(params);
      addView(this.keys[i]);
    }
    // mode is still 0 here, so the keyboard starts in lowercase with key 0 highlighted.
    setMode(this.mode);
    selectIndex(0);
  }
  
  public static void select(Keyboard keyboard, int index)
  {
    keyboard.selectIndex(index);
  }
  
  public static void changeMode(Keyboard keyboard, int mode)
  {
    keyboard.setMode(mode);
  }
  
  private void selectIndex(int index)
  {
    this.keys[this.selectedIndex].setSelected(false);
    // Indexes of 43 and up map to 42, the wide key covering the cell where 43 would be. For
    // example, pressing up from key 10 gives 10 + 33 = 43, which lands on 42.
    this.selectedIndex = index >= 43 ? 42 : index;
    this.keys[this.selectedIndex].setSelected(true);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean handled = false;
    if (event.getAction() == 0)
    {
      switch (event.getKeyCode())
      {
      // Codes 19 to 22 are D-pad up, down, left and right. Vertical moves wrap between the top and
      // bottom rows and horizontal moves wrap within a row. Right from the wide key 42 returns to
      // key 33 at its row start.
      case 19: 
        if (this.selectedIndex >= 11) {
          selectIndex(this.selectedIndex - 11);
        } else {
          selectIndex(this.selectedIndex + 33);
        }
        handled = true;
        break;
      case 20: 
        if (this.selectedIndex < 33) {
          selectIndex(this.selectedIndex + 11);
        } else {
          selectIndex(this.selectedIndex % 11);
        }
        handled = true;
        break;
      case 21: 
        if (this.selectedIndex % 11 != 0) {
          selectIndex(this.selectedIndex - 1);
        } else {
          selectIndex(this.selectedIndex - 1 + 11);
        }
        handled = true;
        break;
      case 22: 
        if (this.selectedIndex == 42) {
          selectIndex(33);
        } else if (this.selectedIndex % 11 < 10) {
          selectIndex(this.selectedIndex + 1);
        } else {
          selectIndex(this.selectedIndex + 1 - 11);
        }
        handled = true;
        break;
      case 23: 
      // Center (23) and Enter (66) click the highlighted key. Key-ups and all other keys go to the
      // superclass.
      case 66: 
        this.keys[this.selectedIndex].performClick();
        handled = true;
        break;
      default: 
        break;
      }
    }
    if (!handled) {
      return super.dispatchKeyEvent(event);
    }
    return true;
  }
  
  public void setCallback(KeyboardCallback callback)
  {
    this.callback = callback;
  }
  
  public void setEnterText(CharSequence text)
  {
    this.keys[42].setText(text);
  }
  
  private void setMode(int mode)
  {
    // Keys 10 and 40 have empty labels in the letter tables and get icons instead. Symbols mode
    // clears key 40's icon (0), where that table has text. An unknown mode updates the stored
    // modes but no labels.
    this.previousMode = this.mode;
    this.mode = mode;
    switch (mode)
    {
    case 0: 
      for (int i = 0; i < this.keys.length; i += 1) {
        this.keys[i].setText(LABELS_LOWER[i]);
      }
      this.keys[10].setIcon(2130837505);
      this.keys[40].setIcon(2130837508);
      break;
    case 1: 
      for (int i = 0; i < this.keys.length; i += 1) {
        this.keys[i].setText(LABELS_UPPER[i]);
      }
      this.keys[10].setIcon(2130837505);
      this.keys[40].setIcon(2130837509);
      break;
    case 2: 
      for (int i = 0; i < this.keys.length; i += 1) {
        this.keys[i].setText(LABELS_SYMBOLS[i]);
      }
      this.keys[10].setIcon(2130837505);
      this.keys[40].setIcon(0);
      break;
    default: 
      break;
    }
  }
  
  public void setOnEnterListener(View.OnClickListener listener)
  {
    this.enterListener = listener;
  }
}
