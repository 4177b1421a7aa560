/*
 * A text view that, after drawing its text, paints an optional icon vertically centred and to the
 * left of a point half the text's width left of the view's centre. The current flag picks a larger
 * icon and a wider gap. The icon comes either directly or from a resource id, and it is cached
 * between calls. Any exception while placing or drawing the icon is printed and swallowed.
 */
package com.calvatix.launcher.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class PopupTextView extends TextView {
    /**
     * When true, onDraw uses the 60-unit icon with a 148-unit gap instead of the 48-unit icon with
     * a 100-unit gap.
     */
    public boolean current = false;
    public Drawable popupLeftDrawable;
    public int popupLeftDrawableId;

    public PopupTextView(Context context) {
        super(context);
    }

    public PopupTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsCurrent(boolean current) {
        this.current = current;
    }

    public void setLeftDrawable() {

    }

    public void setPopupLeftDrawable(Drawable drawable) {
        popupLeftDrawable = drawable;
    }

    public void setPopupLeftDrawableID(int resource) {
        // The drawable is reloaded only when the id changes or none is held. A drawable set
        // through setPopupLeftDrawable keeps the old id, so a later call with that same id does
        // not reload.
        if (popupLeftDrawableId != resource || popupLeftDrawable == null) {
            popupLeftDrawableId = resource;
            popupLeftDrawable = getResources().getDrawable(popupLeftDrawableId);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn first, so the icon paints on top of it.
        super.onDraw(canvas);
        try {
            if (popupLeftDrawable == null) {
                return;
            }
            int right;
            int left;
            int top;
            int bottom;
            Paint paint = getPaint();
            String text = getText().toString();
            // This is the text width in pixels with the view's own paint. Half of it offsets the
            // icon from the view's centre.
            float measureText = paint.measureText(text);
            if (current) {
                // right is the icon's right edge, a gap left of the text; left its left edge;
                // top its top; bottom its bottom. At scale 1, a 1000x100 view with 200-wide
                // text gives 192..252 by 20..80.
                right = (getWidth() / 2) - ((int) (measureText / 2.0f));
                right -= unnamed.ScreenScaler.defaultInstance.scaleWidth(148);
                left = right - unnamed.ScreenScaler.defaultInstance.scaleWidth(60);
                top = (getHeight() - unnamed.ScreenScaler.defaultInstance.scaleInt(60)) / 2;
                bottom = unnamed.ScreenScaler.defaultInstance.scaleInt(60) + top;
            } else {
                // At scale 1, a 1000x100 view with 200-wide text gives right 500-100-100=300, left
                // 252, top (100-48)/2=26 and bottom 74.
                right = (getWidth() / 2) - ((int) (measureText / 2.0f));
                right -= unnamed.ScreenScaler.defaultInstance.scaleWidth(100);
                left = right - unnamed.ScreenScaler.defaultInstance.scaleWidth(48);
                top = (getHeight() - unnamed.ScreenScaler.defaultInstance.scaleInt(48)) / 2;
                bottom = unnamed.ScreenScaler.defaultInstance.scaleInt(48) + top;
            }
            // No room left of the text: collapse the drawable to an empty rect
            int iconLeft = right < 0 ? 0 : left;
            int iconTop = right < 0 ? 0 : top;
            int iconRight = right < 0 ? 0 : right;
            int iconBottom = right < 0 ? 0 : bottom;
            Rect rect = new Rect(iconLeft, iconTop, iconRight, iconBottom);
            popupLeftDrawable.setBounds(rect);
            popupLeftDrawable.draw(canvas);
        } catch (Exception e) {
            // The text has already been drawn, so a failure here loses only the icon.
            e.printStackTrace();
        }
    }
}
