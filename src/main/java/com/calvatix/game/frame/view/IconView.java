/*
 * Shows an image with an optional flag drawable painted over its top-left corner after the normal
 * content. The flag is hidden by default and is set through showInstalledIcon. Only the layout
 * editor turns it on from the constructor.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calvatix.launcher.R;

import unnamed.ScreenScaler;

public class IconView extends ImageView {

    private Drawable mInstallIcon;
    private boolean mShowInstallIcon;

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            mShowInstallIcon = true;
            init();
        }
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Loads the installed flag as a square 90 px wide before scaling, and keeps any flag already
     * loaded.
     */
    private void init() {
        if (mInstallIcon == null) {
            mInstallIcon = getResources().getDrawable(R.drawable.sl_icon_installed_flag);
            int left, top, right, bottom, width = 90;
            width = ScreenScaler.defaultInstance.scaleWidth(width);

            left = 0;
            top = 0;
            right = width;
            bottom = right;
            mInstallIcon.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the flag covers the image.
        if (mInstallIcon != null && mShowInstallIcon) {
            mInstallIcon.draw(canvas);
        }
    }

    public void showInstalledIcon(boolean show, int resId, int width, int height) {
        mShowInstallIcon = show;

        if (show) {
            mInstallIcon = getResources().getDrawable(resId);
            int left, top, right, bottom;

            // The height is scaled with the width factor too.
            width = ScreenScaler.defaultInstance.scaleWidth(width);
            height = ScreenScaler.defaultInstance.scaleWidth(height);

            left = 0;
            top = 0;
            right = width;
            bottom = height;
            mInstallIcon.setBounds(left, top, right, bottom);
        } else {
            // Hiding drops the drawable, and the next show loads it again.
            mInstallIcon = null;
        }
        invalidate();
    }
}
