/*
 * A row with a title, a description and a Calvatix_Switch, built from its own layout through
 * inflateCustomLayout, so the base class's default layout and attribute reading are skipped. Focus
 * gain and the focus listener are ignored, while loseFocus toggles the switch.
 */
package com.calvatix.launcher.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.frame.view.Calvatix_Switch;

/**
 * Row holding a Calvatix_Switch; focus events are not passed to any listener.
 */
public class SwitchPreference extends CalvatixPreference {
    public ViewGroup contentView;
    public Calvatix_Switch switchView;
    public TextView titleView;
    public TextView hintView;

    public SwitchPreference(Context context) {
        super(context);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPreferenceListener(FocusListener listener) {

    }

    @Override
    public void gainFocus() {

    }

    @Override
    public void loseFocus() {
        // The screen calls loseFocus when OK is released on this row, so each press flips the
        // switch.
        if (switchView != null) {
            switchView.toggle();
        }
    }

    @Override
    public boolean inflateCustomLayout(AttributeSet attrs) {
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.calvatix_preference_switch, this, false);
        addView(contentView);
        // Searched from this view after contentView is added, so the ids resolve inside the new
        // layout.
        switchView = (Calvatix_Switch) findViewById(R.id.calvatix_preference_switch);
        titleView = (TextView) findViewById(R.id.calvatix_switcher_title);
        hintView = (TextView) findViewById(R.id.calvatix_switcher_des);
        // The base class reads XML attributes only for its default layout, so the title is read
        // here; the icon attribute is not used.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
            setTitle(array.getString(R.styleable.calvatix_launcher_title));
            array.recycle();
        }
        return true;
    }

    /**
     * Forwards straight to the switch, as do setOnSwitchChangeListener, setOn and toggle; all of
     * them need the layout to contain the switch id.
     */
    public void setBootSwitch(boolean bootSwitch) {
        this.switchView.setBootSwitch(bootSwitch);
    }

    public void setOnSwitchChangeListener(Calvatix_Switch.OnSwitchChangeListener l) {
        switchView.setOnSwitchChangeListener(l);
    }

    public void setHint(String hint) {
        if (hintView != null)
            hintView.setText(hint);
    }

    public void setOn(boolean on) {
        switchView.setSwitchOn(on);
    }

    public void toggle() {
        switchView.toggle();
    }

    /**
     * Writes titleView instead of the base title view, which is null for this layout. titleView is
     * already found when the attribute reading in inflateCustomLayout calls this.
     */
    @Override
    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }
}
