/*
 * Shows a Wi-Fi navigation screen: a summary text and two button preferences inside a preference
 * screen. onCreateView inflates the layout and gives each button a listener object built with this
 * fragment; onResume puts focus on the screen. Back presses are always consumed, so the back key
 * never leaves this page; refreshState lets the listener objects end the flow through the
 * inherited finishWifiNavigation.
 */
package com.calvatix.launcher.fragment.wifinavigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ButtonPreference;
import com.calvatix.launcher.view.preference.PreferenceScreen;

import unnamed.FirstButtonSelectedListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.SecondButtonSelectedListener;

public class WifiNavigationFragment extends BaseFragment {
	private View rootView;
	private PreferenceScreen screen;
	private TextView summaryText;
	private ButtonPreference firstButton;
	private ButtonPreference secondButton;
	
	/**
	 * Always consumes the back key.
	 */
	@Override
	public final boolean onBackPressed() {
		return true;
	}

	/**
	 * Static entry used by objects that hold this fragment to end the navigation flow.
	 */
	public static void refreshState(WifiNavigationFragment fragment) {
		fragment.finishWifiNavigation();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Depends on onCreateView having run, because screen is assigned there.
		screen.requestFocus();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wifi_navigation, container, false);
		screen = (PreferenceScreen) rootView.findViewById(R.id.preference_screen);
		summaryText = (TextView) rootView.findViewById(R.id.summary_text);
		firstButton = (ButtonPreference) rootView.findViewById(R.id.first_button);
		firstButton.setOnPreferenceSelectedListener(firstListener);
		secondButton = (ButtonPreference) rootView.findViewById(R.id.second_button);
		secondButton.setOnPreferenceSelectedListener(secondListener);
		scaleViewLayout(screen);
		scaleViewLayout(summaryText);
		scaleViewLayout(firstButton);
		scaleViewLayout(secondButton);
		return rootView;
	}
	
	/**
	 * Field initializers run at construction, so both listeners exist before onCreateView attaches
	 * them, even though they are declared after it.
	 */
	private OnPreferenceSelectedListener firstListener = new FirstButtonSelectedListener(this);
    
    private OnPreferenceSelectedListener secondListener = new SecondButtonSelectedListener(this);
}
