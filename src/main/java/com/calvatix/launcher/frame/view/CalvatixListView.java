package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calvatix.launcher.R;

/**
 * Vertical app list of the settings pages; the focused row is framed by the list focus drawable.
 */
public class CalvatixListView extends ListView {

    public CalvatixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(R.drawable.foucs);
        setDrawSelectorOnTop(true);
        setItemsCanFocus(false);
        setDivider(null);
    }
}
