/*
 * A FrameLayout subclass that adds no behaviour of its own; its three constructors pass the
 * context, attributes and default style straight to FrameLayout.
 */
package com.calvatix.launcher.frame.appletv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppleTvMainItemView extends FrameLayout {

    public AppleTvMainItemView(Context context) {
        super(context);
    }

    public AppleTvMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppleTvMainItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
