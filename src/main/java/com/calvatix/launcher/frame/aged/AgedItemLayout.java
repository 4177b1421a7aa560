/*
 * Focusable item that, on gaining focus, sizes its parent AgedItemContainer's frame around itself,
 * moves itself to the front and plays a 1.1 scale animation. A one-shot layout listener replays
 * the focus state once the item has real dimensions. getDrawingRect reports a rect wider than the
 * view itself.
 */
package com.calvatix.launcher.frame.aged;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import unnamed.Analytics;
import unnamed.AppItemView;

/**
 * 应用列表等基于框架的视图,可视区域大于其自身,在此视图之下的Canvas的clip带来限制,
 * AgedItemLayout内部可以忽略此限制 </br>
 */
public class AgedItemLayout extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, AppItemView {
    /**
     * Pixels by which the frame extends beyond the item on each side, before the extra padding.
     */
    public int focusMarginX = 62;
    public int focusMarginY = 62;

    public AgedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgedItemLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Marks each child as unfocusable so that key focus lands on this layout itself.
     */
    public final void disableChildrenFocus(ViewParent root) {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View v = getChildAt(i);
            v.setFocusable(false);
            if (v instanceof ViewParent) {
                disableChildrenFocus(root);
            }
        }
    }

    public void init() {
        // Before the first layout, width and height are zero, so a frame placed then would be
        // wrong. The listener removes itself first so it runs once, then replays the current focus
        // state with real sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onFocusChange(AgedItemLayout.this, isFocused());
            }
        });

        this.setFocusable(true);
        disableChildrenFocus(this);
        this.setOnFocusChangeListener(this);
        this.setOnClickListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void getDrawingRect(Rect outRect) {
        super.getDrawingRect(outRect);
        // Widens the reported rect by 10% plus half the width on each side. With width 200: offset
        // 20, offsetW 100, so left -120 and right 320.
        int offset = (int) ((double)getWidth() * 0.1);
        int offsetW = getWidth() / 2;
        outRect.left = outRect.left - offset - offsetW;
        outRect.right = outRect.right + offset + offsetW;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The frame is only placed when the parent is an AgedItemContainer; a container without
            // a focus drawable (frame hidden) only records the bounds. Losing focus never moves the
            // frame; it only stops the scale.
            ViewParent parent = getParent();
            if (parent != null) {
                if (parent instanceof AgedItemContainer) {
                    AgedItemContainer container = (AgedItemContainer) parent;
                    int reflectWidth, marginTB;
                    // Extra padding is 8% of each dimension, split half per side. With width 300,
                    // height 200 and left 500: reflectWidth 24, marginTB 16, so r.left is 500 - 62
                    // - 12 = 426.
                    reflectWidth = (int) (getWidth() * 0.08F);
                    marginTB = (int) (getHeight() * 0.08F);
                    Rect r = new Rect();

                    // getLeft and friends are relative to the parent, so r is already in the
                    // container's coordinates.
                    r.left = getLeft() - focusMarginX - reflectWidth / 2;
                    r.top = getTop() - focusMarginY - marginTB / 2;
                    r.right = getRight() + focusMarginX + reflectWidth / 2;
                    r.bottom = getBottom() + focusMarginY + marginTB / 2;
                    container.focusBounds.set(r);
                    if (container.focusDrawable != null) {
                        container.focusDrawable.setBounds(container.focusBounds);
                    }
                    container.invalidate();
                }
                // Brings this item to the front so that, while scaled up, it draws over its
                // siblings.
                parent.bringChildToFront(this);
            }
            // Scale comes from Analytics.createScaleAnimation with 1.1; losing focus clears it
            // back to normal size.
            startAnimation(Analytics.createScaleAnimation(1.1F));
        } else {
            clearAnimation();
        }
    }
}
