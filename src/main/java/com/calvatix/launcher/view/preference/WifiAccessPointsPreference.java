/*
 * Shows one Wi-Fi access point as a row with a signal image, SSID, status icon, lock icon and
 * status text from its own layout. Setters fill the SSID, lock visibility and signal level, and
 * setAccessPoint only stores the AccessPoint. Focus changes go to focusListener, a field separate
 * from the base listener, which stays null.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.wifi.AccessPoint;

public class WifiAccessPointsPreference extends CalvatixPreference {
    public TextView ssidView, statusText;
    public AccessPoint accessPoint;
    public ImageView signalImage, lockIcon, wifiIcon;
    public FocusListener focusListener;

    public WifiAccessPointsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiAccessPointsPreference(Context context) {
        super(context);
    }

    @Override
    public void setOnPreferenceListener(FocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void gainFocus() {
        if (focusListener != null) {
            focusListener.onFocusGained(this);
        }
    }

    @Override
    public void loseFocus() {
        if (focusListener != null)
            focusListener.onFocusLost(this);
    }

    public void setSSID(String ssid) {
        if (ssidView != null)
            ssidView.setText(ssid);
    }

    /**
     * No null check: lockIcon comes from the layout inflated in inflateCustomLayout.
     */
    public void setLock(boolean locked) {
        if (locked) {
            lockIcon.setVisibility(VISIBLE);
        } else {
            lockIcon.setVisibility(GONE);
        }
    }

    /**
     * Sets the level on the signal drawable; how a level is drawn depends on that drawable.
     */
    public void setLevel(int level) {
        if (ssidView != null) {
            signalImage.setImageLevel(level);
        }
    }

    /**
     * Returning true skips the base layout, so the base icon, title and rightIcon stay null.
     */
    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.calvatix_preference_siganal, this, false);
        addView(contentView);

        signalImage = (ImageView) contentView.findViewById(R.id.wifi_signal_img);
        ssidView = (TextView) contentView.findViewById(R.id.wifi_signal_ssid);
        wifiIcon = (ImageView) contentView.findViewById(R.id.wifi_status_icon);
        lockIcon = (ImageView) contentView.findViewById(R.id.wifi_lock_icon);
        statusText = (TextView) contentView.findViewById(R.id.wifi_state_text);
        return true;
    }

    public void setAccessPoint(AccessPoint accessPoint) {
        this.accessPoint = accessPoint;
    }
}
