/*
 * Shows a grid of twelve focusable tiles, one for each of the first twelve HotKey values, for
 * binding apps to hot keys. The constructor adds the tiles and onLayout places them in three
 * columns and four rows; tiles 9 and 11 are hidden, leaving only the middle tile in the bottom
 * row. A click opens the app picker of the HotKeySettingFrame that must serve as the listener, and
 * a long click clears the key's binding. setItemImage shows a bound app's image as a rounded,
 * half-transparent picture, and focusedView remembers the last focused tile for restoreFocus.
 */
package com.calvatix.launcher.frame.setting.hotkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.calvatix.launcher.AppGlobal;
import com.calvatix.launcher.R;

import unnamed.Analytics;
import unnamed.HotKeySettingFrame;
import unnamed.AppIconLoader;

public class DpadView extends FrameLayout {
    public OnItemClickListener itemClickListener;
    public static final int INITIAL_INDEX;
    /**
     * Last tile that gained focus; it is not cleared when focus leaves, so restoreFocus returns to
     * it.
     */
    public View focusedView;

    static {
        INITIAL_INDEX = 0;
    }

    public DpadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Raw pixel values, not scaled to the screen.
        int size = 150;
        int margin = 20;

        HotKeyInterceptor.HotKey[] hotKeys = HotKeyInterceptor.HotKey.values();
        // HotKey must have at least twelve values, or indexing past the end throws.
        for (int j = 0; j < 12; j++) {
            HotKeyInterceptor.HotKey key = hotKeys[j];
            DpadItemView item = new DpadItemView(context, key);

            FrameLayout.LayoutParams layoutParams = new LayoutParams(size, size);
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.bottomMargin = margin;
            layoutParams.topMargin = margin;
            addView(item, layoutParams);
        }
        // INVISIBLE tiles still take their grid cells and cannot take focus, so the bottom row
        // keeps its shape.
        getChildAt(9).setVisibility(INVISIBLE);
        getChildAt(11).setVisibility(INVISIBLE);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Arrange the items in a grid of three columns
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Adjacent tiles are one margin apart, not two. Child 4 (row 1, column 1) gets top =
            // 150 + 2 × 20 = 190 and left = 190.
            int top = i / 3 * layoutParams.height + (i / 3 + 1) * layoutParams.topMargin;
            int left = i % 3 * layoutParams.width + (i % 3 + 1) * layoutParams.leftMargin;
            child.layout(left, top, left + layoutParams.width, top + layoutParams.height);
        }
    }

    public void setItemImage(HotKeyInterceptor.HotKey hotKey, String url, AppIconLoader imageLoader) {
        // An empty url still goes on to the loader; the long-click path passes one when clearing a
        // key.
        if (url == null || imageLoader == null) return;
        int child = getChildCount();
        for (int i = 0; i < child; i++) {
            DpadItemView view = (DpadItemView) getChildAt(i);
            // Enum values are distinct, so at most one tile matches and the loop stops there.
            if (hotKey == view.hotKey) {
                Drawable bitmap = imageLoader.loadDrawable(view, url, null);
                view.setImageDrawable(bitmap);
                break;
            }
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    public class DpadItemView extends ImageView implements OnFocusChangeListener, OnClickListener, OnLongClickListener {
        public HotKeyInterceptor.HotKey hotKey;
        public Drawable icon;

        public DpadItemView(Context context, HotKeyInterceptor.HotKey hotKey) {
            super(context);
            this.hotKey = hotKey;
            // getIdentifier returns 0 for a missing drawable, getDrawable then throws
            // NotFoundException, and icon stays null so onDraw skips it.
            int index = getResources().getIdentifier(
                    "calvatix_setting_dpad_" + this.hotKey.keyName, "drawable", context.getPackageName());
            try {
                icon = getResources().getDrawable(index);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            setTag(this.hotKey);
            setFocusable(true);
            setOnFocusChangeListener(this);
            setOnClickListener(this);
            setOnLongClickListener(this);
            setPadding(12, 12, 12, 12);
            setBackgroundResource(R.drawable.calvatix_setting_dpad_none_focused);
            setScaleType(ScaleType.FIT_CENTER);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The key icon is drawn after the image drawable, so it sits on top of any bound app
            // image.
            super.onDraw(canvas);
            if (icon != null) {
                icon.draw(canvas);
            }

        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (icon != null) {
                // Keeps the key icon inside the 12-pixel padding.
                icon.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            }
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                focusedView = view;
                view.setBackgroundResource(R.drawable.calvatix_setting_dpad_focused);
                view.startAnimation(Analytics.createScaleAnimation(1.1f));
            } else {
                view.setBackgroundResource(R.drawable.calvatix_setting_dpad_none_focused);
                view.clearAnimation();
            }
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // The listener must be a HotKeySettingFrame; any other OnItemClickListener makes
                // this cast throw.
                HotKeySettingFrame frame = (HotKeySettingFrame) itemClickListener;
                RelativeLayout appListView = frame.folderView;
                // Open the app picker for this key unless it is already showing
                if (appListView != null && !appListView.isShown()) {
                    frame.scheduleHide(-1);
                    frame.folderView.setLongClickEnable(true);
                    frame.folderView.setClickPosition(2);
                    frame.folderView.setTitle(frame.getStringById(R.string.calvatix_popup_select_title), 0);
                    // The shortcut list is fetched on the first click only and reused after that.
                    if (frame.shortcutItems == null) {
                        frame.shortcutItems = AppGlobal.instance.getAppData().getAppInfoByType(3);
                    }
                    frame.folderView.setData(frame.shortcutItems, frame.getAppDataManager());
                    frame.folderView.setVisibility(View.VISIBLE);
                    frame.folderView.setTag(hotKey);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemClickListener != null) {
                HotKeySettingFrame frame = (HotKeySettingFrame) itemClickListener;
                // Clear the binding of this key
                if (hotKey != null) {
                    // Empty strings are written for this key, then the tile image is reloaded with
                    // an empty url.
                    Analytics.saveHotKeyBinding(frame.activity, hotKey.keyCode, "", "");
                    frame.dpadView.setItemImage(hotKey, "", frame.getAppDataManager());
                }
            }
            // Returning true consumes the long press, so onClick does not also fire.
            return true;
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Context context = getContext();
                int initialIndex = INITIAL_INDEX;
                Resources resources = context.getResources();
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(resources, bitmap);
                // Integer division, then float: a 96-pixel-wide bitmap gets radius 48, a full
                // circle if the bitmap is square.
                float radius = bitmap.getWidth() / 2;
                rounded.setCornerRadius(radius);
                rounded.setAntiAlias(true);
                rounded.setAlpha(128);
                rounded.setGravity(Gravity.CENTER);
                drawable = rounded;
            }
            // Drawables other than BitmapDrawable, and null, pass through unchanged.
            super.setImageDrawable(drawable);
        }
    }

    public void restoreFocus() {
        // Falls back to focusing the container when no tile has been focused yet.
        if (focusedView != null)
            focusedView.requestFocus();
        else
            requestFocus();
    }

    /**
     * Has no methods; it is only checked for null and then cast to HotKeySettingFrame.
     */
    public interface OnItemClickListener {}
}
