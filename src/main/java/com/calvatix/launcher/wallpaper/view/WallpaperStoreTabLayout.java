/*
 * Shows a vertical bar of text tabs, built by setData from label and tag pairs, with one selected
 * tab moved by DPAD keys or clicks. selectedIndex is the shared state: key presses and clicks
 * change it, and updateSelection wraps it, moves the selected state off the previous tab, and
 * positions a focus drawable and label that dispatchDraw paints over the tabs only while focused.
 * onLayout calls updateSelection so the highlight follows tab positions. Confirm keys, back,
 * backslash and DPAD right report the selected tab and its String tag to TabClickListener on key
 * release.
 */
package com.calvatix.launcher.wallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import java.util.List;

import unnamed.ParcelablePair;
import unnamed.ScreenScaler;
import unnamed.WallpaperTabFocusListener;

public class WallpaperStoreTabLayout extends LinearLayout {
    public Drawable highlightDrawable;
    public Rect highlightBounds;

    public TextPaint textPaint;
    public float textX, textY;

    /**
     * Label of the selected tab, drawn over the highlight.
     */
    public String selectedText = "";
    public TabClickListener tabClickListener;
    /**
     * Index of the selected child; key presses may push it out of range until updateSelection
     * wraps it.
     */
    public int selectedIndex;
    /**
     * Tab last chosen by updateSelection; the confirm keys report only once it is set.
     */
    public TextView selectedView;
    /**
     * Tab last marked selected, so only it needs clearing when the selection moves.
     */
    public int previousIndex = 0;

    public final void updateSelection() {
        // With no tabs nothing happens; otherwise past the end wraps to 0 and below 0 to the last,
        // so up from 0 with 5 tabs selects index 4.
        if (getChildCount() == 0)
            return;
        if (selectedIndex > getChildCount() - 1)
            selectedIndex = 0;

        if (selectedIndex < 0)
            selectedIndex = getChildCount() - 1;
        selectedView = (TextView) getChildAt(selectedIndex);
        selectedView.setSelected(true);
        // Only the previously selected tab is cleared, not every child.
        if (previousIndex != selectedIndex && getChildAt(previousIndex) != null) {
            getChildAt(previousIndex).setSelected(false);
        }
        previousIndex = selectedIndex;
        int top = selectedView.getTop();
        // Centres the tab within the highlight height: at unit scale a 108-tall tab at top 94
        // gives (170 - 108) / 2 = 31, so the highlight spans 63 to 233 around the tab's 94 to 202.
        int offset = (highlightBounds.bottom - selectedView.getHeight()) / 2;
        Rect boundsAdj = new Rect(highlightBounds);
        boundsAdj.offset(0, top - offset);

        highlightDrawable.setBounds(boundsAdj);
        textY = boundsAdj.top + boundsAdj.height() / 2 + textPaint.getTextSize() / 2 - 3;
        selectedText = selectedView.getText().toString();
        // The label is centred in the first six sevenths of the highlight: width 210 gives 180, so
        // an 80-wide label starts at x 50.
        int startX = (boundsAdj.width() * 6) / 7;

        if (selectedText != null)
            textX = (startX - textPaint.measureText(selectedText)) / 2;

        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children and only while focused.
        if (isFocused()) {
            highlightDrawable.draw(canvas);
            if (selectedText != null) {
                canvas.drawText(selectedText, textX, textY, textPaint);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        switch (event.getKeyCode()) {
            // Up and down are consumed on both key actions but move only on key down.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    selectedIndex--;
                    updateSelection();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    selectedIndex++;
                    updateSelection();
                }
                return true;

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACKSLASH:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Every listed key is consumed on both actions, but the listener is called only on
                // release.
                if (action == KeyEvent.ACTION_UP && tabClickListener != null && selectedView != null) {
                    tabClickListener.onTabClick(selectedView, (String) selectedView.getTag());
                }
                return true;
            }
            default:
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps the highlight on the selected tab after tabs move or are added.
        updateSelection();
    }
    /*public -----------------------------------------------------------------------------*/
    public WallpaperStoreTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.wallpaper_tabbar);

        //focus
        highlightDrawable = getResources().getDrawable(R.drawable.wallpaper_leftbar_focus);
        // The highlight is 210 by 170 at unit scale; updateSelection only moves it vertically.
        highlightBounds = new Rect(0, 0, ScreenScaler.instance.scaleWidth(210), ScreenScaler.instance.scaleInt(170));

        //draw text
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenScaler.instance.scaleFloatByWidth(36));
        // -1 is opaque white as an ARGB int; the shadow is half-transparent black.
        textPaint.setColor(-1);
        textPaint.setShadowLayer(4.0f, 0.0f, 2.0f, 0x80000000);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        textX = ScreenScaler.instance.scaleWidth(50);
        setFocusable(true);
        setOnFocusChangeListener(new WallpaperTabFocusListener(this));
        // The 94-pixel top padding is where the first tab starts.
        setPadding(0, 94, 0, 0);
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setData(List<ParcelablePair> items) {
        // Replaces every tab; null entries are skipped, and items itself must not be null.
        removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            // The click handler stores this list index as the new selectedIndex before updating
            // and reporting.
            final int position = i;
            ParcelablePair item = items.get(i);
            if (item != null) {
                TextView tabItem = new TextView(getContext());
                String text = item.first;
                String tag = item.second;
                tabItem.setText(text);
                tabItem.setGravity(Gravity.CENTER);
                tabItem.setTextAppearance(getContext(), R.style.WallpaperTabText);
                tabItem.setTag(tag);

                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        updateSelection();
                        if (tabClickListener != null)
                            tabClickListener.onTabClick(v, (String) v.getTag());
                    }
                });
                ScreenScaler.instance.scaleView(tabItem, false);
                // Each tab is 160 by 108 at unit scale.
                addView(tabItem, ScreenScaler.instance.scaleWidth(160), ScreenScaler.instance.scaleInt(108));
            }
        }

        // Only the first tab's selected state is set here; selectedIndex and the highlight stay as
        // they were until updateSelection runs.
        View view = getChildAt(0);
        if (view != null) {
            view.setSelected(true);
        }
    }

    public static interface TabClickListener {
        /**
         * categoryId receives the tab's tag, the second value of its pair.
         */
        public void onTabClick(View tab, String categoryId);
    }
}
