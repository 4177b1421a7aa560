package com.calvatix.game.frame.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ScreenScaler;

/**
 * Row of controller filters (all, remote, mouse, joystick) for the online game lists. Choosing
 * one keeps it as the default for the next visit and tells the listener.
 */
public class GameHidView extends LinearLayout {

    /**
     * The controllers a game can be played with. mHid is the value the server lists in an app's
     * controllers and takes as the hid filter; ALL filters nothing.
     */
    public enum HID {
        ALL("", R.string.game_hid_all),
        REMOTE("1", R.string.game_hid_remote),
        MOUSE("2", R.string.game_hid_mouse),
        JOYSTICK("4", R.string.game_hid_joystick);

        public final String mHid;
        public final int mAliasId;

        HID(String hid, int aliasId) {
            mHid = hid;
            mAliasId = aliasId;
        }
    }

    public interface OnHidChangedListener {
        void onHidChanged(String hid);
    }

    private static final String PREFS = "calvatix_game";
    private static final String KEY_HID = "game_hid";

    private HID mCurrHid = HID.ALL;
    private OnHidChangedListener mOnHidChangedListener;

    public GameHidView(Context context) {
        super(context);
        init();
    }

    public GameHidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (final HID hid : HID.values()) {
            TextView item = new TextView(getContext());
            item.setText(hid.mAliasId);
            item.setTag(hid);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.defaultInstance.scaleInt(30));
            item.setPadding(20, 8, 20, 8);
            item.setFocusable(true);
            item.setBackgroundResource(R.drawable.game_hid_item_bg);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHid(hid, true);
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        selectHid(mCurrHid, false);
    }

    private void selectHid(HID hid, boolean notify) {
        boolean changed = hid != mCurrHid;
        mCurrHid = hid;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getTag() == hid);
        }
        if (notify && changed) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_HID, hid.mHid).apply();
            if (mOnHidChangedListener != null) {
                mOnHidChangedListener.onHidChanged(hid.mHid);
            }
        }
    }

    /**
     * Selects the filter chosen last time (all when none was) and returns its hid.
     */
    public String getDefaultHid() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_HID, HID.ALL.mHid);
        for (HID hid : HID.values()) {
            if (TextUtils.equals(hid.mHid, saved)) {
                selectHid(hid, false);
                break;
            }
        }
        return mCurrHid.mHid;
    }

    public String getCurrHid() {
        return mCurrHid.mHid;
    }

    /**
     * The shown name of the current filter.
     */
    public String getCurrHidAlias() {
        return getResources().getString(mCurrHid.mAliasId);
    }

    public void setOnHidChangedListener(OnHidChangedListener listener) {
        mOnHidChangedListener = listener;
    }
}
