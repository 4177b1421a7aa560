/*
 * Inflates arrow_preference_layout into itself and finds the icon, title, message and arrow views
 * by id. Setters then fill these views in, and each setter does nothing until inflateCustomLayout
 * has assigned its view. A can_focus attribute set to false hides the arrow.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;

public class ArrowPreference extends CalvatixPreference implements FocusableItem{
    public ImageView arrowView;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;

    public ArrowPreference(Context context) {
        super(context);
    }

    public ArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        // The layout is inflated with attachToRoot false and then added explicitly, so exactly one
        // copy is attached and it keeps the layout params built for this parent. The findViewById
        // calls below then search that attached tree.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.arrow_preference_layout, this, false));
        iconView = (ImageView) findViewById(R.id.arrow_icon);
        titleView = (TextView) findViewById(R.id.arrow_title);
        messageView = (TextView) findViewById(R.id.arrow_message);
        arrowView = (ImageView) findViewById(R.id.arrow_arrow);
        // The title comes from the attributes. can_focus defaults to true; an explicit false makes
        // the arrow INVISIBLE, so it keeps its space.
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
            String title = a.getString(R.styleable.calvatix_launcher_title);
            setTitle(title);
            boolean canFocusin = a.getBoolean(R.styleable.calvatix_launcher_can_focus, true);
            if(!canFocusin) {
                arrowView.setVisibility(View.INVISIBLE);
            }
            a.recycle();
        }

        return true;
    }

    /**
     * res is a drawable resource id. The null check makes the call a no-op before inflation.
     */
    public void setArrowDrawable(int res) {
        if(arrowView != null) {
            arrowView.setImageDrawable(getResources().getDrawable(res));
        }
    }

    @Override
    public void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        if(iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * The message view gets the text only after inflation has found it; before that the call does
     * nothing.
     */
    public void setMessage(String message) {
        if(messageView != null) {
            messageView.setText(message);
        }
    }

}
