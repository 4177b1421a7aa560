/*
 * Shows the apps held in the hidden-app list from preferences, with an empty-state message when
 * there are none. A switch shows whether a black-list setting is stored. updateViews reloads the
 * list and the switch whenever the fragment resumes or becomes visible. Listener objects built
 * with this fragment can call refresh to do the same after a change. The static getters give those
 * listeners the app list, the package manager, the switch, the selected app and the two
 * InputOverListener instances.
 */
package com.calvatix.launcher.fragment.setting.general;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.CalvatixListView;
import com.calvatix.launcher.view.preference.SwitchPreference;

import java.util.List;

import unnamed.AppBean;
import unnamed.AppItemClickListener;
import unnamed.LocalAppAdapter;
import unnamed.BlackListCheckListener;
import unnamed.BlackListClickListener;
import unnamed.BlackListSwitchChangeListener;
import unnamed.BlackListSwitchListener;
import unnamed.InputOverListener;
import unnamed.StorageUtils;
import unnamed.ScreenScale;

public class BlackListFragment extends BaseFragment {
	private View rightView, leftView;
	private CalvatixListView listView;
	private LocalAppAdapter adapter;
	/**
	 * Replaced on every updateViews call; null when preferences return no hidden-app list.
	 */
	private List<AppBean> apps;
	private TextView emptyView;
	private TextView summaryView;
	private SwitchPreference switchPreference;
	private PackageManager packageManager;
	/**
	 * Created at field initialisation so they exist before any listener asks for them through the
	 * getters below.
	 */
	private InputOverListener switchListener = new BlackListSwitchListener(this);
	private InputOverListener clickListener = new BlackListCheckListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);
	/**
	 * Set and read only through the static accessors, so it holds whatever app was last stored
	 * there.
	 */
	private AppBean selectedApp;
	public static List getApps(BlackListFragment fragment) {
		return fragment.apps;
	}
	public static PackageManager getPackageManager3(BlackListFragment fragment) {
		return fragment.packageManager;
	}
	public static SwitchPreference getSwitchPreference(BlackListFragment fragment) {
		return fragment.switchPreference;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is built with this fragment before the view exists; the list view is
		// attached to it in onCreateView.
		adapter = new LocalAppAdapter(this);
		// getActivity is dereferenced here, so the fragment must be attached when onCreate runs.
		packageManager = getActivity().getPackageManager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blacklist, container, false);
		rightView = view.findViewById(R.id.setting_blacklist_right);
		leftView = view.findViewById(R.id.setting_blacklist_left);
		listView = (CalvatixListView) view.findViewById(R.id.setting_blacklist_list);
		listView.setAdapter(adapter);
		summaryView = (TextView) view.findViewById(R.id.setting_blacklist_summary);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (TextView) view.findViewById(R.id.setting_blacklist_hide_list_empty);
		switchPreference = (SwitchPreference) view.findViewById(R.id.setting_blacklist_switch);
		switchPreference.setOnSwitchChangeListener(new BlackListSwitchChangeListener(this));
		switchPreference.setOnClickListener(new BlackListClickListener(this));
		registerView(rightView);
		registerView(leftView);
		registerView(listView);
		registerView(summaryView);
		registerView(emptyView);
		registerView(switchPreference);
		// The extra spacing of 18 goes through ScreenScale; the multiplier stays 1.
		emptyView.setLineSpacing(ScreenScale.getInstance().scale(18.0F), 1.0F);
		return view;
	}
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		if (isVisible) {
			updateViews();
		}
	}
	public static InputOverListener getSwitchListener(BlackListFragment fragment) {
		return fragment.switchListener;
	}
	public static InputOverListener getClickListener(BlackListFragment fragment) {
		return fragment.clickListener;
	}
	public static AppBean getSelectedApp(BlackListFragment fragment) {
		return fragment.selectedApp;
	}
	public static void setSelectedApp(BlackListFragment fragment, AppBean app) {
		fragment.selectedApp = app;
	}
	public static void refresh(BlackListFragment fragment) {
		fragment.updateViews();
	}
	private void updateViews() {
		apps = getPreferences().getHiddenApps();
		// Null and empty lists are treated the same: the empty message is shown and the list
		// hidden. Only the non-empty branch notifies the adapter.
		if (apps == null || apps.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// The switch is on exactly when a black-list setting is stored, whatever that setting
		// holds.
		if (StorageUtils.getBlackListSetting(getActivity()) == null) {
			switchPreference.setOn(false);
		} else {
			switchPreference.setOn(true);
		}
		// Focus returns to the switch after each refresh.
		switchPreference.requestFocus();
	}
	@Override
	public void onResume() {
		super.onResume();
		updateViews();
	}
}
