/*
 * Draws a vertical category tab bar for key navigation, built in two layers: a ScrollView of tabs
 * shown at rest, and an overlay holding a second tab list, arrows and a background that is visible
 * only while this layout has focus. selectedIndex is the shared state: DPAD up and down move it
 * with wrap-around, scrollToSelected scrolls the overlay list to it, and updateHighlight marks
 * that tab, positions the focus drawable and measures its label. dispatchDraw paints the drawable
 * and label over the children while focused. Losing focus hides the overlay, and refreshTabs
 * copies labels and the selection back into the resting tabs. Select keys and DPAD right report
 * the chosen tab's tag on key release.
 */
package com.calvatix.launcher.wallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.wallpaper.store.WallPaperHomeActivity;

import java.util.List;

import unnamed.ParcelablePair;
import unnamed.ScreenScaler;

public class WallpaperStoreLeftTabLayout extends RelativeLayout {

    /**
     * Drawn over the selected tab while focused; updateHighlight recomputes its bounds from
     * highlightBounds.
     */
    public Drawable highlightDrawable;
    public Rect highlightBounds;
    /**
     * Subtracted in updateHighlight when aligning the highlight vertically with the tab.
     */
    public int highlightOffset;

    public TextPaint textPaint;
    /**
     * Position of the selected label drawn by dispatchDraw; textY is the text baseline.
     */
    public float textX, textY;

	/**
	 * Index into tabList's children, and into scrollContent's for refreshTabs; starts at the
	 * second tab.
	 */
	public int selectedIndex = 1;
	public String selectedText = "";
    public ScrollView scrollView;
    /**
     * Tabs shown at rest; refreshTabs sets their texts from items and their selected state.
     */
    public LinearLayout scrollContent;

    /**
     * Overlay covering the whole layout and shown only while focused; it holds the arrows and
     * tabList.
     */
    public RelativeLayout highlightLayer;

    public ImageView upArrow;
    public ImageView downArrow;

    /**
     * Tabs inside the overlay; its scroll position and children drive the arrows, the highlight
     * and key navigation.
     */
    public LinearLayout tabList;

    /**
     * Label and tag pairs; refreshTabs reads first as the label for each resting tab.
     */
    public List<ParcelablePair> items = null;
	/**
	 * Must be a WallPaperHomeActivity when set, since the select keys cast it to call
	 * onCategorySelected.
	 */
	public TabClickListener tabClickListener = null;
    public android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On blur the overlay hides and refreshTabs brings the resting tabs in line with the
            // selection made while focused; invalidate is needed because dispatchDraw paints the
            // highlight only while focused.
            if (hasFocus) {
                highlightLayer.setVisibility(View.VISIBLE);
            } else {
                highlightLayer.setVisibility(View.INVISIBLE);
                refreshTabs();
            }
            invalidate();
        }
    };

    public final void scrollToSelected() {
        // Out-of-range indices are ignored, so callers wrap selectedIndex first.
        if (selectedIndex < 0 || selectedIndex >= tabList.getChildCount())
            return;
        TextView selectedView = (TextView) tabList.getChildAt(selectedIndex);
        if (selectedView == null)
        	return;
		// Tab edges are taken relative to the visible part of tabList. A tab above the top scrolls
		// up until its top is flush; a tab below scrolls down just enough, e.g. scrollY 0, height
		// 200 and tab bottom 330 scroll to 130.
		int dsttop = selectedView.getTop() - tabList.getScrollY();
		int dstbottom = selectedView.getBottom() - tabList.getScrollY();
		int height = tabList.getHeight();
		
		if (dsttop < 0) {
			tabList.scrollTo(0, tabList.getScrollY() - (-dsttop));
		} else if (dstbottom > height) {
			tabList.scrollTo(0, tabList.getScrollY() + ( dstbottom - height));
		}
    }

    public final void initViews(Context context) {
        //focus
        highlightDrawable = getResources().getDrawable(R.drawable.wallpaper_leftbar_focus);
        // The highlight is 210 by 130 at unit scale; updateHighlight moves it vertically but never
        // resizes it.
        highlightBounds = new Rect(0, 0, ScreenScaler.instance.scaleWidth(210), ScreenScaler.instance.scaleInt(130));
        highlightOffset = ScreenScaler.instance.scaleInt(40);

        //draw text
        textPaint = new TextPaint();
        textPaint.setTextSize(ScreenScaler.instance.scaleFloatByWidth(34));
        // -1 is opaque white as an ARGB int; the shadow is half-transparent black.
        textPaint.setColor(-1);
        textPaint.setShadowLayer(4.0f, 0.0f, 2.0f, 0x80000000);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        textX = ScreenScaler.instance.scaleWidth(50);
        //tabs
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setFadingEdgeLength(0);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        // These layout sizes are raw pixels, unlike the ScreenScaler values above.
        LayoutParams params = new LayoutParams(160, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        params.topMargin = 90;
        params.bottomMargin = 78;
        addView(scrollView, params);

        scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //upArrow downArrow highlight
        highlightLayer = new RelativeLayout(context);
        // Added after the ScrollView and matching the parent, the overlay covers the resting tabs
        // whenever it is visible.
        highlightLayer.setBackgroundResource(R.drawable.wallpaper_leftbar_bg);
        highlightLayer.setVisibility(INVISIBLE);

        addView(highlightLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RelativeLayout topArrorLayout = new RelativeLayout(context);
        params = new LayoutParams(160, 40);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        // Strips 40 high at the top and bottom hold the arrows; tabList's 40-pixel margins keep
        // its tabs clear of them.
        highlightLayer.addView(topArrorLayout, params);

        RelativeLayout bottomArrorLayout = new RelativeLayout(context);
        params = new LayoutParams(160, 40);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        highlightLayer.addView(bottomArrorLayout, params);

        upArrow = new ImageView(context);
        upArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        upArrow.setImageResource(R.drawable.wallpaper_leftbar_arrow_top);
        params = new LayoutParams(48, 24);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        topArrorLayout.addView(upArrow, params);

        downArrow = new ImageView(context);
        downArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        downArrow.setImageResource(R.drawable.wallpaper_leftbar_arrow_bottom);
        params = new LayoutParams(48, 24);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_TOP);
        bottomArrorLayout.addView(downArrow, params);

        tabList = new LinearLayout(context);
        tabList.setOrientation(LinearLayout.VERTICAL);
        params = new LayoutParams(160, LayoutParams.MATCH_PARENT);
        params.topMargin = 40;
        params.bottomMargin = 40;
        highlightLayer.addView(tabList, params);

        //key listen
        setFocusable(true);
        setOnFocusChangeListener(focusListener);
    }

    public final void updateHighlight() {
        // With no tabs there is nothing to highlight; otherwise the index wraps, so past the end
        // becomes 0 and below 0 becomes the last tab.
        if (tabList.getChildCount() == 0)
            return;

        if (selectedIndex > tabList.getChildCount() - 1)
            selectedIndex = 0;

        if (selectedIndex < 0)
            selectedIndex = tabList.getChildCount() - 1;

        //arrows
        if (tabList.getScrollY() > 0) {
            upArrow.setVisibility(VISIBLE);
        } else {
            upArrow.setVisibility(INVISIBLE);
        }

        if (tabList.getScrollY() + tabList.getHeight() < tabList.getChildAt(tabList.getChildCount() - 1).getBottom()) {
            downArrow.setVisibility(VISIBLE);
        } else {
            downArrow.setVisibility(INVISIBLE);
        }

        //tab
        //first mask all select item;
        for(int i = 0; i < tabList.getChildCount(); i++)
        {
        	// Every tab is deselected first, so exactly one ends up selected.
        	View selected = tabList.getChildAt(i);
        	if(selected != null)
        		selected.setSelected(false);
        }

    	//mask only one;
    	TextView selectedView = (TextView) tabList.getChildAt(selectedIndex);
    	selectedView.setSelected(true);

        int top = selectedView.getTop();
        // anchorTop centres the tab inside the highlight height, less highlightOffset, and the
        // scroll is added. At unit scale a 50-tall tab gives (130 - 50) / 2 - 40 = 0, so with
        // scrollY 0 a tab at top 100 puts the highlight's top at 100.
        int anchorTop = (highlightBounds.bottom - selectedView.getHeight()) / 2 - highlightOffset;
        int adjustTop = tabList.getScrollY() + anchorTop;

        Rect boundsAdj = new Rect(highlightBounds);
        boundsAdj.offset(0, top - adjustTop);
        highlightDrawable.setBounds(boundsAdj);

        //measure text
        textY = boundsAdj.top + boundsAdj.height() / 2 + textPaint.getTextSize() / 2 - 3;
		selectedText = selectedView.getText().toString();

        // The label is centred in the first six sevenths of the highlight: width 210 gives 180, so
        // a 100-wide label starts at x 40.
        int startX = (boundsAdj.width() * 6) / 7;

		if (selectedText != null)
			textX = (startX - textPaint.measureText(selectedText)) / 2;
		
        invalidate();
    }

	public final void refreshTabs() {
        // Does nothing without items; each resting tab i takes items.get(i), so items must be at
        // least as long as scrollContent's child list.
        if(items == null || items.size() == 0)
            return;
        int h = 0;
		for( int i = 0; i < scrollContent.getChildCount(); i++)
        {
            TextView child = (TextView)scrollContent.getChildAt(i);
            child.setText(items.get(i).first);
            if(i == selectedIndex)
            	child.setSelected(true);
            else
            	child.setSelected(false);
            // h ends as the last tab's height and serves as the row height for every tab.
            h = child.getHeight();
        }
		
        // In non-touch mode the ScrollView moves by whole rows so the selected tab shows as the
        // eighth row once its index passes 7: index 10 with 54-pixel rows scrolls 3 rows, or 162
        // pixels. A row count at or past the item count resets to 0.
        if(!isInTouchMode())
        {
        	int scrollY = selectedIndex - 8 + 1;
        	if(scrollY < 0)
                scrollY = 0;
            if(scrollY >= items.size())
                scrollY = 0;
            scrollView.scrollTo(0, scrollY * h);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after the children, so the highlight and label sit over the overlay's tabs, and
        // only while focused.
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
        // Up and down are consumed on both key actions but act only on key down.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    selectedIndex--;
                    // Wrapping here matters because scrollToSelected ignores out-of-range indices;
                    // up from 0 becomes the last tab and scrolls to it.
                    if (selectedIndex > tabList.getChildCount() - 1)
                        selectedIndex = 0;

                    if (selectedIndex < 0)
                        selectedIndex = tabList.getChildCount() - 1;

                    scrollToSelected();
                    updateHighlight();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    selectedIndex++;
                    if (selectedIndex > tabList.getChildCount() - 1)
                        selectedIndex = 0;

                    if (selectedIndex < 0)
                        selectedIndex = tabList.getChildCount() - 1;

                    scrollToSelected();
                    updateHighlight();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Selection fires on key release with the tab's tag, which must be a String; the
                // key down is consumed too, so it never moves focus.
                if (action == KeyEvent.ACTION_UP && tabClickListener != null) {
                    View v = tabList.getChildAt(selectedIndex);
                    if( v!= null)
                        ((WallPaperHomeActivity) tabClickListener).onCategorySelected((String)v.getTag());
                }
                return true;
            }

        }

        // Every other key follows normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are laid out, so the tab tops and heights used for the highlight
        // are current.
        updateHighlight();
    }

    /*public -----------------------------------------------------------------------------*/
    public WallpaperStoreLeftTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public WallpaperStoreLeftTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WallpaperStoreLeftTabLayout(Context context) {
        super(context);
        initViews(context);
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabPosition(int position)
    {
    	// Sets the selection without a range check and updates the resting tabs; the overlay
    	// highlight follows on the next updateHighlight.
    	selectedIndex = position;
    	refreshTabs();
    }

    /**
     * Declares no methods; the select keys reach the activity through a cast instead.
     */
    public interface TabClickListener {
    }
}
