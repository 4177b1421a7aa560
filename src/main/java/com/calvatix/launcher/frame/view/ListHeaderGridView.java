/*
 * Adds focus decoration to a HeaderGridView: a highlight box over the selected item, a column of
 * header strips drawn in the overlay, and a badge background on folder items. Selecting an item
 * records its rect and restarts a fade; deselecting fades the badge out and hides the box. The
 * fade runs through highlightAnimator, which animates the "Alpha" property and so calls the
 * overridden setAlpha, which changes the highlight drawable's alpha rather than the view's.
 */
package com.calvatix.launcher.frame.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calvatix.launcher.R;

import unnamed.FolderViewHolder;
import unnamed.ScreenScaler;

public class ListHeaderGridView extends HeaderGridView {
    public Drawable selectedHeaderBackground = null;
    public Drawable headerBackground = null;
    /**
     * Unscaled value; the constructor replaces it with the scaled height.
     */
    public int headerHeight = 270;
    public Drawable itemBackground = null;
    public Drawable highlight;
    public Rect highlightRect = null;
    public boolean highlightVisible = false;
    public ObjectAnimator highlightAnimator;
    public ItemSelectChangeListener itemSelectListener;

    public ListHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedHeaderBackground = getResources().getDrawable(R.drawable.launcher_selected_cate);
        headerBackground = getResources().getDrawable(R.drawable.launcher_cate);
        headerHeight = ScreenScaler.ScaleHelper.scaleHeight(headerHeight);
        itemBackground = getResources().getDrawable(R.drawable.shortcut_badge);

        highlight = getResources().getDrawable(R.drawable.launcher_selected_box);

        // Drives setAlpha(float) from 0.2 to 1 over 100 after a 50 start delay.
        highlightAnimator = ObjectAnimator.ofFloat(this, "Alpha", new float[]{0.2f, 1f});
        highlightAnimator.setFrameDelay(20);
        highlightAnimator.setDuration(100);
        highlightAnimator.setInterpolator(new LinearInterpolator());
        highlightAnimator.setStartDelay(50);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // The box is drawn before the header strips, so a strip covers any area they share.
        if (highlightRect != null && highlightVisible) {
            // 高亮
            highlight.setBounds(highlightRect);
            highlight.draw(canvas);
        }

        int scroll = getScrollY();
        int bottom = scroll + getHeight();
        int top = headHeight;
        // Steps from headHeight by headerHeight until past the visible bottom, skipping strips
        // that end above the scroll offset; only the first strip uses the selected background.
        // E.g. headHeight 0, headerHeight 270, scroll 600, height 1080: strips at 0 and 270 are
        // skipped, and 540 through 1620 are drawn.
        do {
            // bottom of current header
            int b = top + headerHeight;
            // current header is at least partly visible
            if (b > scroll) {
                if (top == headHeight){
                    selectedHeaderBackground.setBounds(0, top, getWidth(), b);
                    selectedHeaderBackground.draw(canvas);
                }else{
                    headerBackground.setBounds(0, top, getWidth(), b);
                    headerBackground.draw(canvas);
                }
            }
            // top of next header
            top += headerHeight;
        } while (top < bottom);
    }

    @Override
    public void onItemSelected(int position, View view) {
        super.onItemSelected(position, view);

        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof FolderViewHolder) {
                FolderViewHolder holder = (FolderViewHolder) tag;
                // Done before setting the background so a running deselect fade cannot clear it
                // afterwards.
                holder.badge.clearAnimation();
                holder.badge.setBackgroundDrawable(itemBackground);
            }

            highlightRect = getItemRect(position);
            highlightVisible = true;
            updateHighlight();

            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(position);
            }
        }
    }

    @Override
    public void onItemDeselected(int position, View view) {
        super.onItemDeselected(position, view);

        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof FolderViewHolder) {
                // Fades the badge from 0.3 to 0 after a 100 offset and keeps the faded state; the
                // listener then removes its background.
                Animation a = new AlphaAnimation(0.3f, 0.0f);
                a.setFillAfter(true);
                a.setDuration(100);
                a.setInterpolator(new LinearInterpolator());
                a.setStartOffset(100);
                FolderViewHolder holder = ((FolderViewHolder) tag);
                a.setAnimationListener(new ClearBackgroundAnimationListener(holder.badge));
                holder.badge.startAnimation(a);
            }

            // The rect is kept, but highlightVisible false hides the box in both drawOverlay and
            // updateHighlight.
            highlightRect = getItemRect(position);
            highlightVisible = false;
            updateHighlight();
        } else {
            highlightVisible = false;
            highlightRect = null;
            updateHighlight();
        }
    }

    public final void updateHighlight() {
        // end() then start() restarts the fade even if one is running; the alpha is then set to 0,
        // so the box stays hidden until the animator next sets it.
        if (highlightRect != null && highlightVisible) {
            highlight.setBounds(highlightRect);
            highlightAnimator.end();
            highlightAnimator.start();
        }
        highlight.setAlpha(0);
        invalidate();
    }

    @Override
    public void setAlpha(float alpha) {
        // Maps the animator's 0.2..1 onto 51..255 for the drawable; the view's own alpha is left
        // untouched.
        highlight.setAlpha((int) (alpha * 0xFF));
        invalidate();
    }

    public static class ClearBackgroundAnimationListener implements Animation.AnimationListener {
        public ImageView view;

        public ClearBackgroundAnimationListener(ImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The badge stays without a background until onItemSelected sets one again.
            view.setBackgroundDrawable(null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public static interface ItemSelectChangeListener {
        void onItemSelected(int index);
    }

    public void setItemSelectChangeListner(ItemSelectChangeListener itemSelectListener){
        this.itemSelectListener = itemSelectListener;
    }
}
