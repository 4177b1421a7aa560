/*
 * Builds a card in code: a vertical LinearLayout with a title and a subtitle, anchored to the
 * bottom of this RelativeLayout and sized through a scaler made for 1280 by 720. setType chooses
 * the subtitle text and background for one of two kinds, and setTitle fills the title. Focus
 * changes go to listener without a null check, so setOnPreferenceListener must be called before
 * the item can gain or lose focus.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;
import unnamed.ScreenScaler;

public class RemoteAndStoragePreference extends RelativeLayout implements FocusableItem {
    public boolean canFocusIn = true;
    public FocusListener listener;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout container;

    public RemoteAndStoragePreference(Context context) {
        super(context);
        initViews(context);
    }

    public RemoteAndStoragePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RemoteAndStoragePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public void setOnPreferenceListener(FocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void gainFocus() {
        listener.onFocusGained(this);
    }

    @Override
    public boolean canFocusIn() {
        return canFocusIn;
    }

    @Override
    public void loseFocus() {
        listener.onFocusLost(this);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called from each constructor; horizontal margins go through scaleWidth, while heights and
     * vertical margins go through scaleInt.
     */
    public final void initViews(Context context) {
        ScreenScaler scaler = ScreenScaler.getInstance(1280, 720);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Full width and a fixed height of 130 scaled units, aligned to the bottom left, so the
        // text block sits at the foot of the background.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                scaler.scaleInt(130));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = scaler.scaleWidth(13);
        params.bottomMargin = scaler.scaleInt(16);
        params.rightMargin = scaler.scaleWidth(13);
        titleView = new TextView(context);
        titleView.setTextColor(0xffe0e0e0);
        // Size is given in pixels because the scaler has already converted it; an sp or dp unit
        // would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(30.0F));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = scaler.scaleWidth(24);
        titleParams.topMargin = scaler.scaleInt(20);
        titleParams.rightMargin = scaler.scaleWidth(24);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff656564);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleFloatByWidth(22.0F));
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.leftMargin = scaler.scaleWidth(24);
        subtitleParams.topMargin = scaler.scaleInt(12);
        subtitleParams.rightMargin = scaler.scaleWidth(24);
        container.addView(titleView, titleParams);
        container.addView(subtitleView, subtitleParams);
        addView(container, params);
    }

    /**
     * Returns this view's bounds in its parent's coordinates, without the ancestor walk or padding
     * the other items use. It lines up with the screen only when this view is a direct child of
     * it.
     */
    @Override
    public Rect getSelectedRect() {
        int left = getLeft(), top = getTop(), right = getRight(), bottom = getBottom();
        return new Rect(left, top, right, bottom);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCanFocusIn(boolean fo) {
        canFocusIn = fo;
    }

    /**
     * 1 sets the microphone text and background and 2 the storage ones; any other value leaves
     * both unchanged.
     */
    public void setType(int type){
        switch (type){
            case 1:
                subtitleView.setText(getResources().getString(R.string.microphone_content));
                setBackgroundResource(R.drawable.microphone);
                break;
            case 2:
                subtitleView.setText(getResources().getString(R.string.storage_content));
                setBackgroundResource(R.drawable.mystorage);
                break;
        }
    }
}
