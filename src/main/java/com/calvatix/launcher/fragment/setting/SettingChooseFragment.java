/*
 * Shows a horizontal chooser of labels passed in the arguments Bundle and preselects the entry
 * whose paired int value matches the current value. It reports the chosen index to a callback when
 * Back or Escape is pressed. onCreate reads the labels, the parallel value list, the title and the
 * callback from the arguments. onCreateView builds the chooser and wires the arrow touch listeners
 * and the selection listener, and onResume applies the current value, focus and title. The static
 * accessors let the separate listener objects reach the private chooser and callback.
 */
package com.calvatix.launcher.fragment.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.HorizontalChooserPreference;

import unnamed.ChooserCallback;
import unnamed.ChooserLeftTouchListener;
import unnamed.ChooserRightTouchListener;
import unnamed.ChooserSelectionListener;
import unnamed.OnPreferenceSelectedListener;

public class SettingChooseFragment extends BaseFragment {
    /**
     * Argument keys: showListKey holds the display labels and valueListKey the int values at the
     * same positions, so label i stands for value i.
     */
    public static String showListKey = "com.calvatix.launcher.setting.chooser.show.list";
    public static String valueListKey = "com.calvatix.launcher.setting.chooser.value.list";
    public static String titleKey = "com.calvatix.launcher.setting.chooser.title";
    public static String currentValueKey = "com.calvatix.launcher.setting.current.value";
    public static String listenerKey = "com.calvatix.launcher.setting.listener";
    private HorizontalChooserPreference chooser;
    private String[] items;
    private int[] valueList;
    private String title;
    private View focusView;
    private ChooserCallback listener;
    private TextView mTitleView;
    private Bundle arguments;
    /**
     * Created at field initialisation with this fragment, so it exists before onCreateView hands
     * it to the chooser.
     */
    private OnPreferenceSelectedListener selectionListener = new ChooserSelectionListener(this);
    /**
     * These static accessors let listener classes that hold a fragment reference read private
     * fields; chooser is null until onCreateView has run.
     */
    public static HorizontalChooserPreference getChooser(SettingChooseFragment fragment) {
        return fragment.chooser;
    }
    public static ChooserCallback getListener(SettingChooseFragment fragment) {
        return fragment.listener;
    }

    // Leaving the chooser reports the selected index to the callback.
    @Override
    public final boolean onKeyCodeEvent(int keyCode, KeyEvent event) {
        // Only key-down events trigger the report, and the event still falls through to the base
        // handler afterwards, so reporting does not consume the key.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        int index = chooser.getSelectedIndex();
                        if (listener != null) {
                            listener.onChosen(index);
                        }
                        break;
                }
                break;
        }
        return super.onKeyCodeEvent(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An arguments Bundle must be present before creation; it is kept in a field because
        // onResume reads the current value from it later.
        arguments = getArguments();
        items = arguments.getStringArray(showListKey);
        valueList = arguments.getIntArray(valueListKey);
        title = arguments.getString(titleKey);
        // The callback travels in the Bundle as a Parcelable, so it is null when the key is
        // absent, which is why onKeyCodeEvent checks it before calling.
        listener = arguments.getParcelable(listenerKey);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_chooser, container, false);
        view.findViewById(R.id.setting_chooser_prev).setOnTouchListener(new ChooserLeftTouchListener(this));
        view.findViewById(R.id.setting_chooser_next).setOnTouchListener(new ChooserRightTouchListener(this));
        mTitleView = (TextView) view.findViewById(R.id.setting_chooser_select);
        chooser = (HorizontalChooserPreference) view.findViewById(R.id.setting_chooser_chooser);
        focusView = view.findViewById(R.id.setting_chooser_view);
        // The chooser only receives the labels; the int values stay in this fragment and are
        // matched back by position.
        chooser.setSet(items);
        chooser.setOnPreferenceSelectedListener(selectionListener);
        registerView(focusView);
        registerView(view.findViewById(R.id.setting_chooser_next));
        registerView(view.findViewById(R.id.setting_chooser_prev));
        registerView(view.findViewById(R.id.setting_chooser_left));
        registerView(mTitleView);
        registerView(chooser);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bundle.getInt returns 0 when the key is missing, so a missing current value selects
        // whichever entry has value 0.
        int currentVal = arguments.getInt(currentValueKey);
        // Every matching position is applied in turn, so with duplicate values the last match
        // wins, and with no match the chooser keeps its existing index. Example: values {10, 20,
        // 30} with current value 20 select index 1.
        for (int i = 0; i < valueList.length; i++) {
            if (valueList[i] == currentVal) {
                chooser.setIndex(i, true);
            }
        }
        focusView.requestFocus();
        mTitleView.setText(title);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
