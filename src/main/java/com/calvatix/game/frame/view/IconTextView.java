/*
 * Resizes a TextView's compound drawables from per-side width and height attributes. init reads
 * the styled attributes, scales each dimension with ScreenScaler and stores it per side. It then
 * rebounds each existing drawable and sets them back. A top width also caps the view's width.
 */
package com.calvatix.game.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.ScreenScaler;

public class IconTextView extends TextView {
    /**
     * A value of -1 marks a size that no attribute gave.
     */
    private int leftHeight = -1;
    private int leftWidth = -1;
    private int rightHeight = -1;
    private int rightWidth = -1;
    private int topHeight = -1;
    private int topWidth = -1;
    private int bottomHeight = -1;
    private int bottomWidth = -1;

    /**
     * Reads no attributes, so every size stays -1 and the drawables keep their bounds.
     */
    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView, defStyle, 0);
        if (typedArray == null) return;
        final int count = typedArray.getIndexCount();
        int index, value;
        for(int i = 0; i < count; i++) {
            index = typedArray.getIndex(i);
            // A dimension with no value comes back as -1 before scaling.
            value = typedArray.getDimensionPixelSize(index, -1);
            value = ScreenScaler.defaultInstance.scaleWidth(value);
            // Indices are positions in R.styleable.IconTextView, and index 2 sets nothing here.
            switch (index) {
                case 0:
                    bottomHeight = value;
                    break;
                case 1:
                    bottomWidth = value;
                    break;
                case 3:
                    leftHeight = value;
                    break;
                case 4:
                    leftWidth = value;
                    break;
                case 5:
                    rightHeight = value;
                    break;
                case 6:
                    rightWidth = value;
                    break;
                case 7:
                    topHeight = value;
                    break;
                case 8:
                    topWidth = value;
                    break;
            }
        }
        // getCompoundDrawables returns left, top, right and bottom, matching the positions
        // setImageSize switches on.
        Drawable[] drawables = getCompoundDrawables();
        index = 0;
        for (Drawable d : drawables) {
            setImageSize(d, index++);
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        typedArray.recycle();
        if (topWidth > 0)setMaxWidth(topWidth);
    }

    private void setImageSize(Drawable drawable, int position) {
        if (drawable == null) return;
        int w = -1, h = -1;
        switch (position) {
            case 0:
                w = leftWidth;
                h = leftHeight;
                break;
            case 1:
                w = topWidth;
                h = topHeight;
                break;
            case 2:
                w = rightWidth;
                h = rightHeight;
                break;
            case 3:
                w = bottomWidth;
                h = bottomHeight;
                break;
        }

        // A drawable is resized only when both its width and height were given; otherwise it keeps
        // its current bounds.
        if (w != -1 && h != -1) {
            drawable.setBounds(0, 0, w, h);
        }
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, topWidth, topHeight);
        }
        // Replaces all four compound drawables with this one on top, sized from the top
        // attributes.
        setCompoundDrawables(null, drawable, null, null);
    }
}
