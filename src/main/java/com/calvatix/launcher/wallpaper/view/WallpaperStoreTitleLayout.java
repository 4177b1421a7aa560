/*
 * Keeps one tab of a horizontal row marked as chosen by hiding the tab's first child and showing
 * its second, and moves that choice on left/right D-pad keys, clicks and focus changes. Each path
 * sets currentIndex and then calls updateSelection, which wraps the index, restyles the tab named
 * by lastIndex and then the new tab, and records the new index as lastIndex. pendingIndex holds a
 * requested index that is applied on every focus change and by setSelectIndex. Enter keys and
 * clicks pass the index to the listener, which is cast to BaseWallpaperStoreActivity to open the
 * tab.
 */
package com.calvatix.launcher.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvatix.launcher.wallpaper.store.BaseWallpaperStoreActivity;

/**
 * Row of wallpaper store title tabs. Each tab shows its first child when unselected
 * and its second child when selected.
 */
public class WallpaperStoreTitleLayout extends LinearLayout implements View.OnFocusChangeListener {
    public TitleItemClickListener itemClickListener;

    public int currentIndex;
    public int lastIndex;
    public int pendingIndex = 0;

    public WallpaperStoreTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    /**
     * Update current selection. Must set {@link #currentIndex} before call.
     * It first view update with last index, then update current.
     * Also update {@link #lastIndex}.
     */
    public final void updateSelection() {
        // Out-of-range indexes wrap around: with 4 tabs, 4 becomes 0 and -1 becomes 3. Key
        // handling clamps before calling, so the wrap is reached only through directly set
        // indexes.
        if (currentIndex > getChildCount() - 1)
            currentIndex = 0;
        if (currentIndex < 0)
            currentIndex = getChildCount() - 1;

        // The old tab is reset before the new one is styled, so when lastIndex equals currentIndex
        // the new style wins and the tab stays chosen. Every child must be a ViewGroup with at
        // least two children.
        ViewGroup last = (ViewGroup) getChildAt(lastIndex);
        last.getChildAt(0).setVisibility(View.VISIBLE);
        last.getChildAt(1).setVisibility(View.GONE);
        last.setSelected(false);

        ViewGroup selected = (ViewGroup) getChildAt(currentIndex);
        selected.getChildAt(0).setVisibility(View.GONE);
        selected.getChildAt(1).setVisibility(View.VISIBLE);
        // The selected state is given only while the row itself holds focus, so a chosen tab in an
        // unfocused row shows its second child without being selected.
        if (isFocused())
            selected.setSelected(true);
        else
            selected.setSelected(false);
        lastIndex = currentIndex;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // At the left edge the index is restored to 0 and the key goes to the
                    // superclass, which lets focus leave the row instead of wrapping. Every other
                    // left event, including key release, is consumed.
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                        return super.dispatchKeyEvent(event);
                    }
                    updateSelection();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    currentIndex++;
                    // At the right edge the index is restored to the last tab: with 3 tabs, 2 goes
                    // to 3 and back to 2, and the key passes on.
                    if (currentIndex > getChildCount() - 1) {
                        currentIndex = getChildCount() - 1;
                        return super.dispatchKeyEvent(event);
                    }
                    updateSelection();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The tab opens on key release only; the press is consumed too, so one press opens
                // it once.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    if (itemClickListener != null)
                        ((BaseWallpaperStoreActivity) itemClickListener).openTab(currentIndex);
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnFocusChangeListener(this);
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            View view = getChildAt(index);
            // Children are made unfocusable so the row keeps focus and receives all D-pad keys
            // itself.
            view.setFocusable(false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = index;
                    updateSelection();
                    if (itemClickListener != null)
                        ((BaseWallpaperStoreActivity) itemClickListener).openTab(index);
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, so any tab reached by keys is replaced by
        // pendingIndex, which is 0 until setSelectIndex changes it.
        currentIndex = pendingIndex;
        updateSelection();
    }

    public void setOnTitleItemClickListener(TitleItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface TitleItemClickListener {

    }

    /**
     * Set selected index.
     * This index may not selected if this view not focused, but will be select when this view focused.
     *
     * @param tabIndex the index of tab
     */
    public void setSelectIndex(int tabIndex) {
        this.pendingIndex = tabIndex;
        // Applies the index at once; hasFocus only decides whether the tab is also put in the
        // selected state.
        onFocusChange(this, this.hasFocus());
    }
}
