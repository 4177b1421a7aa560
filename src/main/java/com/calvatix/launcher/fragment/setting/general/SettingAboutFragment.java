/*
 * Builds the About page: it inflates the layout, keeps references to its text, divider and label
 * views, and routes selection of the update button to AboutSelectionListener. Every looked-up view
 * is passed to registerView. On each resume the version text is refilled from FormatUtils and
 * focus moves to the page root.
 */
package com.calvatix.launcher.fragment.setting.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ButtonPreference;

import unnamed.AboutSelectionListener;
import unnamed.FormatUtils;
import unnamed.OnPreferenceSelectedListener;

public class SettingAboutFragment extends BaseFragment {
	private final String tag = "SettingAboutFragment";
	private View rootView;
	private TextView titleView4, summaryView, versionView,
			labelView1, labelView2, labelView3, labelView4;
	private View divider1, divider2, divider3;
	private ButtonPreference updateButton;
	/**
	 * Created at field initialisation with this fragment, so it is ready when onCreateView
	 * attaches it to the button.
	 */
	private OnPreferenceSelectedListener selectionListener = new AboutSelectionListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		rootView = view.findViewById(R.id.setting_about);
		titleView4 = (TextView) view.findViewById(R.id.setting_about_title);
		summaryView = (TextView) view.findViewById(R.id.setting_about_summary);
		versionView = (TextView) view.findViewById(R.id.setting_about_version);
		// The only view on this page that receives a selection listener.
		updateButton = (ButtonPreference) view.findViewById(R.id.setting_about_user);
		updateButton.setOnPreferenceSelectedListener(selectionListener);
		divider1 = view.findViewById(R.id.setting_about_divider1);
		divider2 = view.findViewById(R.id.setting_about_divider2);
		labelView1 = (TextView) view.findViewById(R.id.setting_about_label1);
		labelView2 = (TextView) view.findViewById(R.id.setting_about_label2);
		divider3 = view.findViewById(R.id.setting_about_divider3);
		labelView3 = (TextView) view.findViewById(R.id.setting_about_label3);
		labelView4 = (TextView) view.findViewById(R.id.setting_about_label4);
		registerView(rootView);
		registerView(titleView4);
		registerView(summaryView);
		registerView(versionView);
		registerView(updateButton);
		registerView(divider1);
		registerView(divider2);
		registerView(labelView1);
		registerView(labelView2);
		registerView(divider3);
		registerView(labelView3);
		registerView(labelView4);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume rather than in onCreateView, so the version text is only filled once
		// the fragment resumes.
		versionView.setText(FormatUtils.getVersionName(getActivity()));
		rootView.requestFocus();
	}
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		// Only delegates; this page does no extra work when its visibility changes.
		super.onVisibilityChanged(isVisible);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
