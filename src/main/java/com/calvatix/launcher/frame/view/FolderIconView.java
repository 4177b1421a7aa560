/*
 * Shows up to four app icons in a two-by-two grid inside a RelativeLayout. Every constructor calls
 * initIcons, which creates the four ImageViews and pins each one to a corner. setAppInfoBeans
 * later fills them from the first four entries of an array, asking the given AppIconLoader for
 * each drawable. The four public ImageView fields are the state both methods share, so initIcons
 * must run before setAppInfoBeans, and each constructor ensures this.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AppBean;
import unnamed.CommonUtils;
import unnamed.AppIconLoader;

public class FolderIconView extends RelativeLayout {
    public ImageView topLeftIcon;

    public ImageView topRightIcon;

    public ImageView bottomLeftIcon;

    public ImageView bottomRightIcon;

    public FolderIconView(Context context) {
        super(context);
        initIcons(context);
    }

    public FolderIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons(context);
    }

    public FolderIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcons(context);
    }

    /**
     * Each icon gets layout params in raw pixels: a 46 by 46 square aligned to two parent edges
     * and inset 19 px from both, so the top-left icon spans 19 to 65 on each axis. FIT_XY
     * stretches whatever drawable arrives to fill that square, whatever its aspect. Calling this
     * again would add four more children and repoint the fields, leaving the earlier views in the
     * layout.
     */
    public final void initIcons(Context context) {
        int size = 46;
        int margin = 19;
        topLeftIcon = new ImageView(context);
        topLeftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(size, size);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftLp.leftMargin = margin;
        leftLp.topMargin = margin;
        this.addView(topLeftIcon, leftLp);

        topRightIcon = new ImageView(context);
        topRightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(size, size);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLp.topMargin = margin;
        rightLp.rightMargin = margin;
        this.addView(topRightIcon, rightLp);

        bottomLeftIcon = new ImageView(context);
        bottomLeftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams bottomLeftLp = new RelativeLayout.LayoutParams(size, size);
        bottomLeftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLeftLp.leftMargin = margin;
        bottomLeftLp.bottomMargin = margin;
        this.addView(bottomLeftIcon, bottomLeftLp);

        bottomRightIcon = new ImageView(context);
        bottomRightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams bottomRightLp = new RelativeLayout.LayoutParams(size, size);
        bottomRightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRightLp.rightMargin = margin;
        bottomRightLp.bottomMargin = margin;
        this.addView(bottomRightIcon, bottomRightLp);


    }

    /**
     * Slot k shows entry k, in the order top-left, top-right, bottom-left, bottom-right. A null
     * array changes nothing. An array shorter than four clears the slots past its end, so a
     * two-entry array fills the top row and blanks the bottom row. A null entry inside the array
     * leaves that slot's current drawable in place rather than clearing it.
     */
    public void setAppInfoBeans(AppBean[] appInfoBeans, AppIconLoader imageLoader) {
        if (appInfoBeans != null) {
            if (appInfoBeans.length > 0) {
                AppBean appInfoBean0 = appInfoBeans[0];
                if (appInfoBean0 != null) {

                    // The loader receives the target view, the string CommonUtils.appendStrings
                    // builds from the package name and the suffix "_s", and null. Its return value
                    // is set at once, so a null return blanks the slot.
                    topLeftIcon.setImageDrawable(imageLoader.loadDrawable(topLeftIcon, CommonUtils.appendStrings(new StringBuilder(), appInfoBean0.packageName, "_s"), null));
                }
            } else {
                topLeftIcon.setImageDrawable(null);
            }

            if (appInfoBeans.length > 1) {
                AppBean appInfoBean1 = appInfoBeans[1];
                if (appInfoBean1 != null) {

                    topRightIcon.setImageDrawable(imageLoader.loadDrawable(topRightIcon, CommonUtils.appendStrings(new StringBuilder(), appInfoBean1.packageName, "_s"), null));
                }

            } else {
                topRightIcon.setImageDrawable(null);
            }

            if (appInfoBeans.length > 2) {
                AppBean appInfoBean2 = appInfoBeans[2];
                if (appInfoBean2 != null) {

                    bottomLeftIcon.setImageDrawable(imageLoader.loadDrawable(bottomLeftIcon, CommonUtils.appendStrings(new StringBuilder(), appInfoBean2.packageName, "_s"), null));
                }

            } else {
                bottomLeftIcon.setImageDrawable(null);
            }

            if (appInfoBeans.length > 3) {
                AppBean appInfoBean3 = appInfoBeans[3];
                if (appInfoBean3 != null) {

                    bottomRightIcon.setImageDrawable(imageLoader.loadDrawable(bottomRightIcon, CommonUtils.appendStrings(new StringBuilder(), appInfoBean3.packageName, "_s"), null));
                }
            } else {
                bottomRightIcon.setImageDrawable(null);
            }
        }

    }
}
