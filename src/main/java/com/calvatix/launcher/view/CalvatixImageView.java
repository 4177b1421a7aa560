/*
 * ImageView subclass with no added behavior; its single constructor lets layout XML inflate it.
 */
package com.calvatix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CalvatixImageView extends ImageView{

    public CalvatixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
