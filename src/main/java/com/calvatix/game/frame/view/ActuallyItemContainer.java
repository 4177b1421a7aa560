package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.calvatix.game.frame.R;

import unnamed.DisplayOptions;
import unnamed.ImageLoadListener;
import unnamed.cv;

class ActuallyItemContainer extends FrameLayout {
    private ImageView img;
    TextView txt;
    private FrameLayout container;
    private int mIndex = 0;
    final CategeryTabView tabView;
    public ActuallyItemContainer(CategeryTabView tabView, Context context, int index) {
        super(context);
        this.tabView = tabView;
        // Even and odd tabs get two different background shades.
        parity = index % 2 == 0;
        init(index);
        mIndex = index;
    }
    private boolean parity;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            int[] color = { Color.parseColor("#ff5ee6ff"), Color.parseColor("#ff26acde") };
            GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM, color);
            container.setBackgroundDrawable(drawable);
            txt.setTextColor(0xffffffff);
            txt.setShadowLayer(6, 4, 4, 0x20000000);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabView.num_h_40);
        } else {
            // When not selected, the text is 4 px smaller while the strip is hidden.
            container.setBackgroundColor(parity ? 0xff147dce : 0xff1984d6);
            txt.setTextColor(0x80ffffff);
            txt.setShadowLayer(6, 4, 4, 0x00000000);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabView.isShowing ? tabView.num_h_36 : tabView.num_h_36 - 4);
        }
        resImg();
    }

    final void resImg() {
        // The icon follows whether this is the current index, not the selection state, so the
        // current tab keeps its focus icon while the strip is closed.
        if (mIndex != tabView.mCurrIndex) img.setImageDrawable(icons[0]);
        else img.setImageDrawable(icons[1]);
    }

    // 0: 非当前分类的图标, 1: 当前分类的图标
    Drawable[] icons = new Drawable[2];

    /**
     * Each slot stays empty until its image loads, and each load callback reapplies the icon.
     */
    final void setImageResource(String urlSmall, String urlBigger) {
        if (isInEditMode()) {
            icons[0] = getResources().getDrawable(R.drawable.game);
            icons[1] = getResources().getDrawable(R.drawable.game_focus);
            resImg();
        } else {
            cv.a().a(urlSmall, DisplayOptions.create(), new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    icons[0] = new BitmapDrawable(getResources(), loadedImage);
                    resImg();
                }
            });
            cv.a().a(urlBigger, DisplayOptions.create(), new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    icons[1] = new BitmapDrawable(getResources(), loadedImage);
                    resImg();
                }
            });
        }
    }

    /**
     * Linear blend from closed (v=0) to open (v=1). Before scaling, image padding goes from
     * 70/20/80 to 54/50/0 and text top padding from 204-105=99 to 204. Text is 4 px smaller at
     * v=0.
     */
    final void resetPadding(float v) {
        int pLr = (int) (tabView.num_w_70 + (tabView.num_w_54 - tabView.num_w_70) * v);
        int pT = (int) (tabView.num_h_20 + (tabView.num_h_50 - tabView.num_h_20)* v);
        int pBi = (int) (tabView.num_h_80 + (0 - tabView.num_h_80)* v);
        img.setPadding(pLr, pT, pLr, pBi);
        int pInt = (int) (tabView.num_h_204 - tabView.num_h_105 *(1.0f - v));
        txt.setPadding(0,pInt,0,0);
        int txtSiz = isSelected() ? tabView.num_h_40 : tabView.num_h_36;
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSiz-(4 * (1.0f - v)));
    }

    public void init(int index) {
        setPadding(0, tabView.num_h_68, 0, 0);
        container = new FrameLayout(getContext());
        container.setBackgroundColor(parity ? 0xff147dce : 0xff1984d6);
        img = new ImageView(getContext());
        img.setScaleType(ScaleType.FIT_CENTER);
        LayoutParams imgParams = new LayoutParams(tabView.num_w_225, tabView.num_h_180);
        container.addView(img, imgParams);
        txt = new TextView(getContext());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabView.num_h_36);
        txt.setTextColor(0x80ffffff);
        txt.setGravity(Gravity.CENTER);
        container.addView(txt, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the closed layout, matching the strip's hidden start.
        resetPadding(0.0f);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, containerParams);
    }
}
