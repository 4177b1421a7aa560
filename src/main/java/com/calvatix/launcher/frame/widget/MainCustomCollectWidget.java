/*
 * Builds a card with a default image near the top and an inflated progress layout below it, and
 * lets callers replace that image with a bitmap or drawable. Two center-pivot scale animations are
 * prepared when the card is built. In this class the two-argument setContentImg is what starts
 * one, and focus changes do nothing. A drawable given to setContentDrawable is also kept, so that
 * onWidgetLayout can stretch its bounds to the whole card on each layout.
 */
package com.calvatix.launcher.frame.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvatix.launcher.R;

import unnamed.CommonUtils;
import unnamed.LayoutAwareWidget;
import unnamed.ScreenScaler;

public class MainCustomCollectWidget extends FrameLayout implements LayoutAwareWidget {
    public ImageView mContentImage;
    public Animation mShowHighlightAnim;
    public Animation mHideHighlightAnim;
    /**
     * Null until setContentDrawable is called; while it is null, onWidgetLayout resizes nothing.
     */
    public Drawable mContentDrawable = null;

    public MainCustomCollectWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public MainCustomCollectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainCustomCollectWidget(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Scales from 100% to 108% around the view's center, with both pivots at half size. An
        // image 270 px wide ends about 291.6 px wide, and its midpoint does not move.
        mShowHighlightAnim = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f) ;

        // Fill-after keeps the 1.08 scale once the 150 ms run ends; without it the image would
        // snap back to normal size. The 100 ms start offset delays the run, so it finishes 250 ms
        // after it is started.
        mShowHighlightAnim.setFillAfter(true);
        mShowHighlightAnim.setDuration(150);
        CommonUtils.setLinearInterpolator(mShowHighlightAnim);
        mShowHighlightAnim.setStartOffset(100);

        // Mirror of the show animation: it scales from 108% back to 100% with the same timing and
        // fill-after.
        mHideHighlightAnim = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        mHideHighlightAnim.setFillAfter(true);
        mHideHighlightAnim.setDuration(150);
        CommonUtils.setLinearInterpolator(mHideHighlightAnim);
        mHideHighlightAnim.setStartOffset(100);
		
        mContentImage = new ImageView(getContext());
        mContentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mContentImage.setImageResource(R.drawable.main_tab_collect_bg_default);
        // Width goes through scaleWidth and height through scaleInt. The image is centered
        // horizontally, 100 scaled units from the top, and FIT_XY stretches any bitmap to this box
        // whatever its aspect ratio.
        LayoutParams contentLP = new LayoutParams((int)(ScreenScaler.defaultInstance.scaleWidth(270)),
                (int) (ScreenScaler.defaultInstance.scaleInt(330)));
        contentLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLP.topMargin = ScreenScaler.defaultInstance.scaleInt(100);
        addView(mContentImage, contentLP);

        // Inflated without a parent, so the layout's root layout_ attributes are ignored. Its size
        // and its 500-unit top offset come from the params built here, after scaleView has
        // adjusted it.
        View progressView = LayoutInflater.from(context).inflate(R.layout.main_premier_league_progress_layout, null);
        ScreenScaler.defaultInstance.scaleView(progressView, false);
        LayoutParams lp = new LayoutParams((int)(ScreenScaler.defaultInstance.scaleWidth(460)),
                (int) (ScreenScaler.defaultInstance.scaleInt(150)), Gravity.CENTER_HORIZONTAL);
        lp.topMargin = ScreenScaler.defaultInstance.scaleInt(500);
        addView(progressView, lp);
    }

    @Override
    public Drawable getSpecialBackgroundDrawable() {
        return getResources().getDrawable(com.calvatix.launcher.R.drawable.main_tab_item_bg_still);
    }


    public void setCollectType(int type) {

    }

    @Override
    public void onWidgetLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the card's current width and height rather than the l, t, r, b arguments, so the
        // drawable always covers the card from its top-left corner.
        if (mContentDrawable != null) {
            mContentDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    public void setContentDrawable(Drawable d) {
        mContentDrawable = d;
        mContentImage.setImageDrawable(d);
    }

    /**
     * 设置填充图片
     */
    public void setContentImg(Bitmap bitmap) {
        // A null bitmap is ignored, so the image keeps what it showed before, which is the default
        // resource at first.
        if (bitmap != null) {
            mContentImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置填充图片，isFilm 为 true 时播放放大动画
     */
    public void setContentImg(Bitmap bitmap, boolean isFilm) {
        if (bitmap != null) {
            mContentImage.setImageBitmap(bitmap);
            // The scale-up runs only when a non-null bitmap arrives with isFilm set. With isFilm
            // false the image is just swapped, and an earlier 1.08 scale stays because of
            // fill-after.
            if (isFilm) {
                mContentImage.startAnimation(mShowHighlightAnim);
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    }
}
