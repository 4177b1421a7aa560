/*
 * Builds an on-screen keyboard of 43 keys in an 11-column grid, moves one selected key with the
 * D-pad, and turns clicks into edits on the InputPreference held as the callback. The key index,
 * stored as each key's tag, decides its role: 10 deletes, 40 toggles case or types in symbol mode,
 * 41 switches between letters and symbols, 42 fires the enter listener, and every other key types
 * the first character of its label. setMode relabels keys 0–41 from one of three tables, while key
 * 42 keeps its own text.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.InputPreference;

import unnamed.ScreenScaler;

// 虚拟键盘
public class Keyboard extends GridLayout {
	/**
	 * Labels by key index, read row by row; the empty entries sit under the delete key (10) and
	 * the shift key (40), which show icons instead, and the last entry labels the double-width key
	 * 42.
	 */
	public static final String[] KEYS_LOWER = {
		        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", "q",
		        "w", "e", "r", "t", "y", "u", "i", "o", "p", "@", "a", "s",
		        "d", "f", "g", "h", "j", "k", "l", ",", ".", "z", "x", "c", "v",
		        "b", "n", "m", "", "./?", "下一步"
		    };
	public static final String[] KEYS_UPPER = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", "Q",
        "W", "E", "R", "T", "Y", "U", "I", "O", "P", "@", "A", "S",
        "D", "F", "G", "H", "J", "K", "L", ",", ".", "Z", "X", "C", "V",
        "B", "N", "M", "", "./?", "下一步"
    };
	/**
	 * In this layout index 40 holds a real character, so it types rather than shifts, and 41 reads
	 * "Abc" to go back to letters.
	 */
	public static final String[] KEYS_SYMBOL = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "", ",",
        ".", "!", "?", ":", ";", "'", "\"", "*", "+", "-", "=", "_",
        "@", "#", "$", "%", "(", ")", "{", "}", "/", "[", "]", "<",
        ">", "&", "^", "`", "~", "Abc", "下一步"
    };
	
	/**
	 * Carries no methods; the click handler casts the stored callback to InputPreference, so any
	 * other implementation fails with a ClassCastException on delete or typing.
	 */
	public static interface KeyCallback {
	}
	
	public int keyMargin;
	public int keySize;
	public KeyView[] keys;
	public int selectedIndex;
	public KeyCallback callback;
	public OnClickListener enterListener;
	/**
	 * 0 lower, 1 upper, 2 symbol, as in setMode; any other value leaves the labels as they were.
	 */
	public int mode;

    /**
     * Mode shown before the last setMode call; key 41 uses it to return from symbols to the case
     * that was showing.
     */
    public int previousMode;

	public Keyboard(Context context) {
		this(context, null);
	}
	
	public Keyboard(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
		setRowCount(4);
		setColumnCount(11);
		keyMargin = ScreenScaler.ScaleHelper.scaleWidth(12);
		keySize = ScreenScaler.ScaleHelper.scaleWidth(54);
		
		keys = new KeyView[KEYS_LOWER.length];
		// Index i maps to row i / 11 and column i % 11, so the 43 keys fill rows 0–2 and columns
		// 0–9 of row 3.
		for (int i = 0; i < keys.length; i++) {
			keys[i] = new KeyView(context);
			keys[i].setTag(Integer.valueOf(i));
			keys[i].setOnClickListener(keyClickListener);
			
			int row = i / 11;
			int col = i % 11;
			// Key 42 lands at row 3, column 9 and spans columns 9 and 10; its width covers both
			// cells plus the gap between them, e.g. 54 + 54 + 12 = 120 with sizes 54 and 12.
			int colSpan = i == 42 ? 2 : 1;
			LayoutParams p = new GridLayout.LayoutParams(spec(row), spec(col, colSpan));
			if (i < 42) {
				p.width = p.height = keySize;
			} else {
				p.width =  2 * keySize + keyMargin;
				p.height = keySize;
			}
			if (row > 0) p.topMargin = keyMargin;
			if (col > 0) p.leftMargin = keyMargin;
			keys[i].setLayoutParams(p);
			
			addView(keys[i]);
		}
		
		// setMode labels only keys 0..41, so key 42 gets its text here or through setEnterText.
		keys[42].setText(KEYS_LOWER[42]);
		setMode(mode);
		selectKey(0);
	}
	
	public final void selectKey(int idx) {
		keys[selectedIndex].setSelected(false);
		// Only the high side is clamped: up from 10 (10 + 33), left from 33 (33 − 1 + 11) and down
		// from 32 (32 + 11) all give 43 and land on key 42.
		if (idx >= 43) {
            idx = 42;
        }
		selectedIndex = idx;
		keys[selectedIndex].setSelected(true);
	}
	
	public final void setMode(int mode) {
        this.previousMode = this.mode;
		this.mode = mode;
		int i;
		switch (mode) {
		case 0:
			// Lower
			for (i = 0; i < KEYS_LOWER.length - 1; i++) {
                keys[i].setText(KEYS_LOWER[i]);
            }
			// setIcon clears the label the loop just wrote, so the delete key shows only its icon
			// and types nothing.
			keys[10].setIcon(R.drawable.input_delete);
			keys[40].setIcon(R.drawable.input_lower);
			break;
		case 1:
			// Upper
            for (i = 0; i < KEYS_UPPER.length - 1; i++) {
                keys[i].setText(KEYS_UPPER[i]);
            }
			keys[10].setIcon(R.drawable.input_delete);
			keys[40].setIcon(R.drawable.input_upper);
			break;
		case 2:
			// Symbol
			for (i = 0; i < KEYS_SYMBOL.length - 1; i++) {
                keys[i].setText(KEYS_SYMBOL[i]);
            }
			keys[10].setIcon(R.drawable.input_delete);
			// Removing the icon leaves the "~" label visible, so key 40 types it.
			keys[40].setIcon(0);
			break;
		default:
			break;
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only key-down events are consumed here; key-up events and other keys go to the grid's
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left wraps within the row: column 0 goes to the last key of the same row,
                    // e.g. 11 → 21.
                    if (selectedIndex % 11 != 0) {
                        selectKey(selectedIndex - 1);
                        handled = true;
                    } else {
                        selectKey(selectedIndex - 1 + 11);
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Key 42 covers columns 9 and 10, so Right from it wraps to 33, the start of
                    // row 3; Right from 41 (column 8) moves onto 42.
                    if (selectedIndex == 42) {
                        selectKey(11 * 3);
                        handled = true;
                    } else if (selectedIndex % 11 < 10) {
                        selectKey(selectedIndex + 1);
                        handled = true;
                    } else {
                        selectKey(selectedIndex + 1 - 11);
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectedIndex >= 11) {
                        selectKey(selectedIndex - 11);
                        handled = true;
                    } else {
                        // Row 0 wraps to row 3 in the same column, e.g. 4 → 37.
                        selectKey(selectedIndex + 11 * 3);
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedIndex < 11 * 3) {
                        selectKey(selectedIndex + 11);
                        handled = true;
                    } else {
                        // Row 3 wraps to row 0 in the same column; key 42 (column 9) goes to key
                        // 9.
                        selectKey(selectedIndex % 11);
                        handled = true;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keys[selectedIndex].performClick();
                    handled = true;
                    break;
                default:
                    break;
            }
        }

        if (!handled)
            return super.dispatchKeyEvent(event);
        else
            return true;
    }

    public OnClickListener keyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!(v instanceof KeyView) || !(v.getTag() instanceof Integer)) {
                return;
            }
			int idx = (Integer) v.getTag();
			// The clicked key becomes the selected one before its action runs, for both touch
			// clicks and clicks from dispatchKeyEvent.
			selectKey(idx);
			
			switch (idx) {
			case 10: // 删除键
			{
				if (callback != null) {
					InputPreference view = (InputPreference) callback;
					StringBuilder sb = new StringBuilder(view.getText());
					// With a selection the range is deleted and the caret moves to its start;
					// otherwise the character before the caret goes, e.g. "abc" with the caret at
					// 2 becomes "ac" with the caret at 1. At caret 0 the text is written back
					// unchanged.
					if (sb.length() > 0) {	
					    int begin = view.getSelectionStart();
                        int end = view.getSelectionEnd();
                        int position = 0;
                        if (end > begin) {
                            sb.delete(begin, end);
                            position = begin;
                        } else if (begin > 0) {
                            position = begin - 1;
                            sb.deleteCharAt(position);
                        }
	                	view.setText(sb.toString());
	                	view.setSelection(position);
					}
				}
			}
				break;
			case 40:
			{
				switch (mode) {
				case 0:
				case 1:
					// Lower -> Upper; Upper -> Lower
					setMode(mode == 0 ? 1 : 0);
					break;
				case 2:
				{
					// Symbol
					CharSequence usingList = ((KeyView) v).getText();
					if (callback != null && usingList.length() > 0) {
						char head =  usingList.charAt(0);
						((InputPreference) callback).insertChar(head);
					}
				}
					break;
				default:
					break;
				}
			}
				break;
			case 41: // Symbol <-> Lower/Upper
                // setMode(2) records the current case in previousMode, so leaving symbols restores
                // it, e.g. upper → symbols → upper.
                if (2 == mode) {
                    setMode(previousMode);
                } else {
                    setMode(2);
                }
				break;
			case 42: // “下一步”键
				if (enterListener != null) {
					enterListener.onClick(v);
				}
				break;
			default:
			{
				// Keys whose label is empty or was cleared by an icon insert nothing.
				CharSequence usingList = ((KeyView) v).getText();
				if (callback != null && usingList.length() > 0) {
					char head =  usingList.charAt(0);
					((InputPreference) callback).insertChar(head);
				}
			}
				break;
			}
		}
	};
	
	/**
	 * 设置按键的回调
	 */
	public void setCallback(KeyCallback cb) {
		callback = cb;
	}
	
	/**
	 * 设置“下一步”键的文字
	 */
	public void setEnterText(CharSequence text) {
		keys[42].setText(text);
	}
	
	/**
	 * 监听“下一步”点击动作
	 */
	public void setOnEnterListener(OnClickListener listener) {
		enterListener = listener;
	}

	public class KeyView extends TextView {
		public int textColor = 0xCCFFFFFF;
		public float textSize = ScreenScaler.ScaleHelper.scaleTextSize(26);
		public Drawable icon;
		
		public KeyView(Context context) {
			super(context);

			setTextColor(textColor);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			setGravity(Gravity.CENTER);
			setBackgroundResource(R.drawable.input_button);
		}
		
		/**
		 * Centres the icon in a keySize square, e.g. keySize 54 and a 30-pixel icon give bounds
		 * 12..42 on both axes. A resId of 0 or less removes the icon but does not restore any
		 * text.
		 */
		public void setIcon(int resId) {
			if (resId > 0) {
				icon = getResources().getDrawable(resId);
				int left = (keySize - icon.getIntrinsicWidth()) / 2;
				int top = (keySize - icon.getIntrinsicHeight()) / 2;
				int right = (keySize + icon.getIntrinsicWidth()) / 2;
				int bottom = (keySize + icon.getIntrinsicHeight()) / 2;
				icon.setBounds(left, top, right, bottom);
				setText(null);
			} else {
				icon = null;
			}
			invalidate();
		}
		
		@Override
		public void dispatchDraw(Canvas canvas) {
			// The icon is drawn after the view's own content, so it sits on top.
			super.dispatchDraw(canvas);
			if (icon != null) {
                icon.draw(canvas);
            }
		}
	}
}
