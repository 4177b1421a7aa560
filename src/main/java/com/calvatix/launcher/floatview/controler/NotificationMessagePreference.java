/*
 * Preference row that shows one notification message and its time. It inflates its own item layout
 * and scales it from a 1280x720 design. It also reports where it sits relative to the enclosing
 * PreferenceScreen, so a selection highlight can be placed there.
 */
package com.calvatix.launcher.floatview.controler;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.view.preference.PreferenceScreen;
import com.calvatix.launcher.view.preference.CalvatixPreference;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ScreenScaler;

public class NotificationMessagePreference extends CalvatixPreference {

    public TextView messageView;
    public TextView dateView;

    public NotificationMessagePreference(Context context) {
        super(context);
    }

    public NotificationMessagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching it, then added by hand, so the inflated view
        // becomes this preference's single child.
        View v = inflater.inflate(R.layout.float_view_notification_message_item, this, false);
        messageView = (TextView) v.findViewById(R.id.notification_message_item_message_text);
        // Line spacing adds a scaled 10 px on top of the normal spacing (multiplier 1), so the gap
        // grows with screen size like the rest of the layout.
        messageView.setLineSpacing(ScreenScaler.ScaleHelper.scaleSize(10), 1);
        dateView = (TextView) v.findViewById(R.id.notification_message_item_date_text);
        this.addView(v);
        // Scaling runs after addView, against a 1280x720 reference, so sizes written for that
        // design adapt to the real screen.
        ScreenScaler.getInstance(1280, 720).scaleView(v, false);
        return true;
    }

    @Override
    public Rect getSelectedRect() {
        ViewParent parent = getParent();
        int left = getLeft(), top = getTop(), right = getRight(), bottom = getBottom();
        // Starting from this row's position inside its parent, the loop adds each ancestor's
        // left/top until it reaches a PreferenceScreen or runs out of parents. For example, row
        // left 20 inside a parent at left 100 gives left 120 and right 120 + width.
        while (parent != null && !(parent instanceof PreferenceScreen)) {
            if (parent instanceof View) {
                left += ((View) parent).getLeft();
                top += ((View) parent).getTop();
                // Right and bottom are rebuilt from the accumulated corner plus this row's own
                // size, so the rect keeps the row's dimensions.
                right = left + getWidth();
                bottom = top + getHeight();
            }
            parent = parent.getParent();
        }
        return new Rect(left, top, right, bottom);
    }

    public void setDate(long date) {
        // The date argument is epoch milliseconds, shown as a two-digit month and day, then
        // 24-hour hours and minutes.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // Both setters do nothing until inflateCustomLayout has found the text views.
        if (dateView != null) {
            String d = sDateFormat.format(new Date(date));
            dateView.setText(d);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
