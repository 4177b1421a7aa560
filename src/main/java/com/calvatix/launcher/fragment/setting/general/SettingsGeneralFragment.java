/*
 * Builds the General settings page: five arrow rows and two switches, each wired to a listener
 * object created with this fragment. updateSummaries fills the rows' messages and the switch
 * states from preferences, StorageUtils and device build data. It runs on every resume and
 * whenever the fragment becomes visible. A green dot on the network row marks an available update,
 * and a transparent drawable clears it.
 */
package com.calvatix.launcher.fragment.setting.general;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ArrowPreference;
import com.calvatix.launcher.view.preference.SwitchPreference;

import java.util.List;

import unnamed.AppBean;
import unnamed.GeneralAboutListener;
import unnamed.GeneralAccountListener;
import unnamed.GeneralAppsListener;
import unnamed.GeneralAutoListener;
import unnamed.GeneralDeviceListener;
import unnamed.GeneralLockListener;
import unnamed.GeneralNetworkListener;
import unnamed.GeneralSwitchListener;
import unnamed.GeneralVersionListener;
import unnamed.InputOverListener;
import unnamed.FormatUtils;
import unnamed.StorageUtils;
import unnamed.OnSwitchChangeListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.StorageInfo;

public class SettingsGeneralFragment extends BaseFragment {
	private final String tag = "SettingsGeneralFragment";
	/**
	 * Assigned in onCreateView; updateSummaries dereferences all of them, so it needs the view to
	 * exist first.
	 */
	private ArrowPreference aboutPref, accountPref, networkPref, appsPref, deviceItem;
	private SwitchPreference wifiSwitch, keepScreenSwitch;
	/**
	 * Recomputed on each updateSummaries call from the hidden-app list.
	 */
	private int appCount = 0;
	/**
	 * All listeners are created at field initialisation with this fragment, so they exist before
	 * onCreateView wires them to views.
	 */
	private InputOverListener deviceListener = new GeneralDeviceListener(this),
			versionListener = new GeneralVersionListener(this);
	private OnSwitchChangeListener switchListener = new GeneralSwitchListener(this),
			lockListener = new GeneralLockListener(this);
	private OnPreferenceSelectedListener accountListener = new GeneralAccountListener(this),
			                             appsListener = new GeneralAppsListener(this),
			                             networkListener = new GeneralNetworkListener(this),
			                             autoListener = new GeneralAutoListener(this),
			                             aboutListener = new GeneralAboutListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(tag, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_general, container, false);
		accountPref = (ArrowPreference) view.findViewById(R.id.settings_general_account);
		deviceItem = (ArrowPreference) view.findViewById(R.id.settings_general_device);
		deviceItem.setOnPreferenceSelectedListener(autoListener);
		networkPref = (ArrowPreference) view.findViewById(R.id.settings_general_network);
		aboutPref = (ArrowPreference) view.findViewById(R.id.settings_general_about);
		aboutPref.setOnPreferenceSelectedListener(appsListener);
		appsPref = (ArrowPreference) view.findViewById(R.id.settings_general_apps);
		appsPref.setOnPreferenceSelectedListener(aboutListener);
		accountPref.setOnPreferenceSelectedListener(accountListener);
		networkPref.setOnPreferenceSelectedListener(networkListener);
		wifiSwitch = (SwitchPreference) view.findViewById(R.id.settings_general_wifi);
		wifiSwitch.setOnSwitchChangeListener(switchListener);
		keepScreenSwitch = (SwitchPreference) view.findViewById(R.id.settings_general_keep_screen);
		keepScreenSwitch.setOnSwitchChangeListener(lockListener);
		registerView(appsPref);
		registerView(wifiSwitch);
		registerView(accountPref);
		registerView(deviceItem);
		registerView(networkPref);
		registerView(aboutPref);
		registerView(keepScreenSwitch);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e(tag, "onResume");
		updateSummaries();
	}
	private void updateSummaries() {
		// The device row shows manufacturer and model joined by a space.
		deviceItem.setMessage(new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).toString());
		// The network row's message is a formatted string that takes the app version name as its
		// argument.
		networkPref.setMessage(getString(R.string.setting_general_network_des, FormatUtils.getVersionName(getActivity())));
		boolean isLogin = getPreferences().isLoggedIn();
		StorageInfo storageInfo = getPreferences().getAccountInfo();
		// Logged in with account info shows the login-as text with the stored name. Logged out
		// with account info shows the account summary for the stored account. With no account
		// info, the row keeps whatever message it had.
		if (isLogin && storageInfo != null) {
			accountPref.setMessage(getResources().getString(R.string.login_as, storageInfo.name));
		} else if (!isLogin && storageInfo != null) {
			accountPref.setMessage(getPreferences().getAccountSummary(storageInfo.account));
		}
		// Example: three hidden apps give appCount 3, which is formatted into
		// setting_general_apps_des; a null list gives 0.
		List<AppBean> apps = getPreferences().getHiddenApps();
		if (apps != null) {
			appCount = apps.size();
		} else {
			appCount = 0;
		}
		String appCountFormat = getString(R.string.setting_general_apps_des, appCount);
		appsPref.setMessage(appCountFormat);
		// Both switches are updated only while the fragment is attached, since StorageUtils is
		// given the activity; otherwise they keep their last state.
		if (getActivity() != null) {
			boolean wifiOn = StorageUtils.isWifiSwitchOn(getActivity());
			wifiSwitch.setOn(wifiOn);
		}
		
		if (getActivity() != null) {
			boolean screenOn = StorageUtils.isKeepScreenOn(getActivity());
			keepScreenSwitch.setOn(screenOn);
		}
		
		// A transparent drawable, not null, is set when there is no update, so any earlier dot is
		// cleared on each refresh.
		if (StorageUtils.hasUpdate(getActivity())) {
			networkPref.setIcon(getResources().getDrawable(R.drawable.setting_green_point));
		} else {
			networkPref.setIcon(new ColorDrawable(Color.TRANSPARENT));
		}
	}
	public static InputOverListener getAppsListener(SettingsGeneralFragment fragment) {
		return fragment.versionListener;
	}
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		if (isVisible) {
			updateSummaries();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e(tag, "onPause");
	}
}
