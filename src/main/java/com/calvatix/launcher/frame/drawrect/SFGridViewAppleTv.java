package com.calvatix.launcher.frame.drawrect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * The app grid of the AppleTV theme: an SFGridView whose focus drawable may jump between cells
 * instead of moving.
 */
public class SFGridViewAppleTv extends SFGridView {

    public SFGridViewAppleTv(Context context) {
        super(context);
    }

    public SFGridViewAppleTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Item-menu listener that ignores the menu key unless a subclass overrides it.
     */
    public static class MenuClickListener implements OnItemMenuClickListener {
        @Override
        public void onItemMenuClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    public void setNeedFocusAnimation(boolean need) {
        needFocusAnimation = need;
    }
}
