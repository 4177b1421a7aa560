/*
 * Builds a square tile in code from four stacked children: a full-size background image, a centred
 * icon, a title under the icon and a small arrow in the top-right corner, each added with
 * FrameLayout parameters and sized through ScreenScaler. Layout attributes can set the title and
 * hide the arrow. The tile starts dimmed, and setUnselectImgVisibility switches it between full
 * brightness with white text and a faded icon with the unselected text color.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;
import unnamed.ScreenScaler;

public class AppTypePreference extends CalvatixPreference implements FocusableItem{

    public ImageView iconView;
    public TextView titleView;
    public ImageView bgImage;
    public ImageView arrowView;

    public AppTypePreference(Context context) {
        super(context);
    }

    public AppTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children are added as background, icon, title, then arrow, so the later ones draw over the
     * background. The view fields are assigned only here, so hideArrow, showArrow,
     * setBackgroundDraw and setUnselectImgVisibility need this to have run first, while setTitle,
     * setIcon and setArrowDrawable check for null instead.
     */
    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        //init bg
        bgImage = new ImageView(getContext());
        bgImage.setBackgroundResource(R.drawable.app_style_dlg_list_preference_bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(bgImage, lp);

        //icon view
        iconView = new ImageView(getContext());
        // Width goes through scaleWidth and height through scaleInt, both starting from 90.
        lp = new FrameLayout.LayoutParams(ScreenScaler.INSTANCE.scaleWidth(90),
                ScreenScaler.INSTANCE.scaleInt(90));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ScreenScaler.INSTANCE.scaleInt(20);
        addView(iconView, lp);

        //title view
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ScreenScaler.INSTANCE.scaleFloatByWidth(30));

        titleView.setShadowLayer(6f, 0f, 2f, getContext().getResources().getColor(R.color.list_item_text_shadow_color));

        lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The title's top margin of 122 puts it below the icon, which starts at 20 and is 90 tall,
        // so it ends at 110 before scaling.
        lp.topMargin = ScreenScaler.INSTANCE.scaleInt(122);
        addView(titleView, lp);

        // arrow
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.app_type_preference_arrow);
        lp = new FrameLayout.LayoutParams(ScreenScaler.INSTANCE.scaleWidth(48),
                ScreenScaler.INSTANCE.scaleInt(48));
        // Pins the arrow to the top-right corner with a margin of 5 (scaled) on the top and the
        // right.
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.topMargin = ScreenScaler.INSTANCE.scaleInt(5);
        lp.rightMargin = ScreenScaler.INSTANCE.scaleInt(5);
        addView(arrowView, lp);

        // With null attrs no title is set and the arrow stays visible.
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.calvatix_launcher);
            String title = a.getString(R.styleable.calvatix_launcher_title);
            setTitle(title);
            // can_focus defaults to true, so only an explicit false hides the arrow. hideArrow
            // uses INVISIBLE, so the arrow keeps its space in the layout.
            boolean canFocusin = a.getBoolean(R.styleable.calvatix_launcher_can_focus, true);
            if(!canFocusin) {
                hideArrow();
            }
            // The TypedArray is recycled once both values have been read.
            a.recycle();
        }

        // Any value other than VISIBLE gives the dimmed look, so GONE here starts the tile with a
        // faded icon and the unselected text color.
        setUnselectImgVisibility(View.GONE);


        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.app_type_setting_item_shape));
        // The tile is fixed at 200 by 200 (scaled), but the padding of 10 on each side is in raw
        // pixels and is not scaled.
        setLayoutParams(new FrameLayout.LayoutParams(
                ScreenScaler.INSTANCE.scaleWidth(200),
                ScreenScaler.INSTANCE.scaleInt(200)));
        setPadding(10, 10, 10, 10);
        return true;
    }

    public void hideArrow() {
        arrowView.setVisibility(View.INVISIBLE);
    }

    public void showArrow() {
        arrowView.setVisibility(View.VISIBLE);
    }

    public void setArrowDrawable(int res) {
        if(arrowView != null) {
            arrowView.setImageDrawable(getResources().getDrawable(res));
        }
    }

    /**
     * Changes the background of the background image child, not the tile's own background set in
     * inflateCustomLayout.
     */
    public void setBackgroundDraw(Drawable drawable) {
        bgImage.setBackground(drawable);
    }

    @Override
    public void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        if(iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * VISIBLE restores icon alpha 255 and white text. Any other value sets the alpha to 255 * 2 /
     * 5 = 102 in integer math and applies the unselected color. Only the appearance changes; no
     * view's visibility is touched.
     */
    public void setUnselectImgVisibility(int visibilty) {
        if(visibilty == View.VISIBLE) {
            iconView.setAlpha(255);
            titleView.setTextColor(Color.WHITE);
        } else {
            iconView.setAlpha(255 * 2 / 5);
            titleView.setTextColor(getResources().getColor(R.color.List_item_title_unselected_text_color));
        }
    }
}
