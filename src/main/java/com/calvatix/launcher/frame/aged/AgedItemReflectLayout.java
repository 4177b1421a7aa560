/*
 * Focusable item like AgedItemLayout, but it sizes the container's focus frame around its
 * reflectView child rather than around itself. The scale used for both the animation and the frame
 * padding comes from getFocusScale, which subclasses override. A one-shot layout listener replays
 * the focus state once sizes are known.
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
import android.widget.LinearLayout;

import com.calvatix.launcher.R;

import unnamed.Analytics;
import unnamed.AppItemView;

/**
 * 应用列表等基于框架的视图,可视区域大于其自身,在此视图之下的Canvas的clip带来限制,
 * AgedItemLayout内部可以忽略此限制 </br>
 */
public class AgedItemReflectLayout extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener, AppItemView {
    /**
     * Pixels the frame reaches beyond reflectView on each side, before the scale-based padding.
     */
    public int focusMarginX = 62;
    public int focusMarginY = 62;
    /**
     * Set in onFinishInflate from agedAppReflectView. onFocusChange reads its size when the parent
     * is an AgedItemContainer, so the layout needs that child.
     */
    public View reflectView;

    public AgedItemReflectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgedItemReflectLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Marks each child unfocusable so focus stays on this layout.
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
        // Replays focus once after the first layout, when reflectView has a real width and height;
        // the listener removes itself before doing so.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onFocusChange(AgedItemReflectLayout.this, isFocused());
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
        // Same widening as AgedItemLayout: with width 200 the rect runs from -120 to 320.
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

    /**
     * Used both for the focus animation and for the frame padding, so an override changes both.
     */
    public float getFocusScale() {
        return 1.1F;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        reflectView = findViewById(R.id.agedAppReflectView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewParent parent = getParent();
            if (parent != null) {
                if (parent instanceof AgedItemContainer) {
                    AgedItemContainer container = (AgedItemContainer) parent;
                    int reflectWidth, reflectHeight;
                    // Padding is 85% of the scale growth. At 1.1 it is 0.085, so a reflectView 400
                    // wide gives reflectWidth 34, and 17 is added on each side beyond
                    // focusMarginX.
                    float scale = (getFocusScale() - 1) * 0.85F;
                    reflectWidth = (int) (reflectView.getWidth() * scale);
                    reflectHeight = (int) (reflectView.getHeight() * scale);
                    Rect r = new Rect();

                    r.left = getLeft() - focusMarginX - reflectWidth / 2;
                    r.top = getTop() - focusMarginY - reflectHeight / 2;
                    // Right and bottom are measured from this layout's left/top plus reflectView's
                    // size, so the frame covers a reflectView-sized area anchored at the layout's
                    // top-left corner.
                    r.right = getLeft() + reflectView.getWidth() + focusMarginX + reflectWidth / 2;
                    r.bottom = getTop() + reflectView.getHeight() + focusMarginY + reflectHeight / 2;
                    container.focusBounds.set(r);
                    if (container.focusDrawable != null) {
                        container.focusDrawable.setBounds(container.focusBounds);
                    }
                    container.invalidate();
                }
                // Brings this item to the front so the scaled item draws over its neighbours.
                parent.bringChildToFront(this);
            }
            startAnimation(Analytics.createScaleAnimation(getFocusScale()));
        } else {
            clearAnimation();
        }
    }
}
