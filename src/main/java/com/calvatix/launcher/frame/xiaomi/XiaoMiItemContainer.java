/*
 * Empty RelativeLayout subclass with only the two-argument constructor, so layouts can inflate it
 * from XML.
 */
package com.calvatix.launcher.frame.xiaomi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XiaoMiItemContainer extends RelativeLayout {
    public XiaoMiItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
