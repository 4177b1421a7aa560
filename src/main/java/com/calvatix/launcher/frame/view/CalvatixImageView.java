/*
 * An ImageView subclass that adds only an XML-inflation constructor, passing its arguments
 * straight to ImageView.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CalvatixImageView extends ImageView {

    public CalvatixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
