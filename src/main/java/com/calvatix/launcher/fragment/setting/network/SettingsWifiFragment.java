/*
 * Shows the Wi-Fi on/off switch and the list of access points that getPreferences() supplies, and
 * opens a detail page when an entry is chosen. onCreate builds an intent filter for
 * WIFI_STATE_CHANGED_ACTION and an app-defined access-point change action. onActivityCreated binds
 * the switch and the list container. onResume registers the receiver and redraws both from
 * getPreferences(), and onPause unregisters it. openAccessPointDialog sends a configured network
 * to CalvatixInformationDialog and any other to CalvatixWifiDialog.
 */
package com.calvatix.launcher.fragment.setting.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.SwitchPreference;
import com.calvatix.launcher.view.preference.WifiAccessPointsPreference;

import java.util.List;

import unnamed.AccessPoint;
import unnamed.OnPreferenceSelectedListener;
import unnamed.OnSwitchChangeListener;
import unnamed.Preference;
import unnamed.PreferenceSelectionListener;
import unnamed.SwitchListener;
import unnamed.WifiStateReceiver;

@SuppressWarnings("static-access")
public class SettingsWifiFragment extends BaseFragment {
	private SwitchPreference wifiSwitch;
	public final String tag = "WifiFragment";
	private LinearLayout apListContainer;
	/**
	 * One listener instance is attached to every row that showAccessPoints builds.
	 */
	private OnPreferenceSelectedListener preferenceListener = new PreferenceSelectionListener(
			this);

	/**
	 * on attach
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		Log.d(tag, "onAttach");
		super.onAttach(activity);
	}

	private IntentFilter intentFilter;

	@Override
	public void onCreate(Bundle bundle) {
		Log.d(tag, "onCreate");
		super.onCreate(bundle);

		// The filter is built once here and reused by each registration in onResume.
		intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction("com.calvatix.launcher.accesspoint.change");
	}

	/**
	 * when create view
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		return inflater.inflate(
				R.layout.launcher_setting_network_wifi_page_main, container,
				false);
	}

	/**
	 * when activity created
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(tag, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has returned, so getView() is non-null;
		// wifiSwitch has to be set before onResume calls updateSwitch.
		wifiSwitch = (SwitchPreference) getView().findViewById(
				R.id.launcher_setting_neteork_wifi_switch);
		wifiSwitch.setOnSwitchChangeListener(switchListener);
		apListContainer = (LinearLayout) getView().findViewById(
				R.id.launcher_setting_neteork_wifi_list);
		scaleViewLayout(wifiSwitch);
	}

	/**
	 * when on resume to update the wifi ap list
	 */
	@Override
	public void onResume() {
		Log.d(tag, "onResume");
		super.onResume();
		// Pairs with unregisterReceiver in onPause; unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay balanced.
		getActivity().registerReceiver(wifiReceiver, intentFilter);
		updateSwitch(getPreferences().getWifiState());
		showAccessPoints(getPreferences().getAccessPoints());
	}

	/**
	 * update switch state
	 * 
	 * @param state
	 */
	public final void updateSwitch(int state) {
		// The two transitional states show the target position but disable the switch until the
		// change settles; any other value, such as WIFI_STATE_UNKNOWN, leaves the switch as it is.
		switch (state) {
		case WifiManager.WIFI_STATE_DISABLED:
			wifiSwitch.setOn(false);
			wifiSwitch.setEnabled(true);
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			wifiSwitch.setOn(false);
			wifiSwitch.setEnabled(false);
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			wifiSwitch.setOn(true);
			wifiSwitch.setEnabled(true);
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			wifiSwitch.setOn(true);
			wifiSwitch.setEnabled(false);
			break;
		}
	}

	/**
	 * show access points
	 * 
	 * @param list
	 */
	public final void showAccessPoints(List<AccessPoint> list) {
		// The list is rebuilt from scratch on every call; a null list leaves it empty, and null
		// entries are skipped.
		apListContainer.removeAllViews();
		int height = (int) getResources().getDimension(
				R.dimen.launcher_setting_height);
		if (list != null) {
			for (AccessPoint ap : list) {
				if (ap != null) {
					WifiAccessPointsPreference preference = new WifiAccessPointsPreference(
							getActivity());
					preference.setOnPreferenceSelectedListener(preferenceListener);
					preference.setAccessPoint(ap);
					preference.setSSID(ap.getSsid());
					preference.setLevel(ap.getLevel());
					preference.setSpeed(ap.getSpeed());
					// Any non-zero security value shows the lock.
					if (ap.getSecurity() != 0) {
						preference.setLock(true);
					} else {
						preference.setLock(false);
					}
					// Each row is full width, with its height from launcher_setting_height and a
					// 10 px top margin, set before scaleViewLayout runs on the row.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height);
					params.topMargin = 10;
					apListContainer.addView(preference, params);
					scaleViewLayout(preference);
				}
			}
		}
	}

	public static void openAccessPointDialog(
			SettingsWifiFragment settingsWifiFragment, Preference preference) {
		// Only access-point rows are handled; any other preference is ignored.
		if (preference instanceof WifiAccessPointsPreference) {
			WifiAccessPointsPreference apPreference = (WifiAccessPointsPreference) preference;
			AccessPoint ap = apPreference.getAccessPoint();
			Bundle bundle = new Bundle();
			bundle.putParcelable("com.calvatix.launcher.accesspoint", ap);
			// A network id other than INVALID_NETWORK_ID (-1) marks a saved configuration and
			// opens the information page. A null or unsaved access point opens CalvatixWifiDialog.
			// The bundle carries only the access point, so the information page falls back to
			// entrance 2.
			if (ap != null && ap.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
				settingsWifiFragment.openPageWithArgs(CalvatixInformationDialog.class,
						bundle);
			} else {
				settingsWifiFragment.openPageWithArgs(CalvatixWifiDialog.class,
						bundle);
			}
		}
	}

	/**
	 * when on pause
	 */
	@Override
	public void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
		getActivity().unregisterReceiver(wifiReceiver);
	}

	/**
	 * when on detach
	 */
	@Override
	public void onDetach() {
		Log.d(tag, "onDetach");
		super.onDetach();
	}

	/**
	 * when on destroy
	 */
	@Override
	public void onDestroy() {
		Log.d(tag, "onDestroy");
		super.onDestroy();
		wifiSwitch.release();
	}

	/**
	 * The receiver and the switch listener are built with this fragment when the object is
	 * created, ahead of the registration in onResume and the switch binding in onActivityCreated.
	 */
	private BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
	private OnSwitchChangeListener switchListener = new SwitchListener(this);
}
