/*
 * Shows a Wi-Fi on/off switch above a list of access point rows, and keeps both in step with
 * system broadcasts while the fragment is resumed. onCreate builds the intent filter and
 * onCreateView looks up the views. onResume registers the receiver and redraws the switch and the
 * list from getPreferences(); onPause unregisters the receiver, so it is live only between those
 * two calls. The switch, receiver and row listeners are objects built with this fragment, and the
 * static helpers refreshState, getConnectivityManager and openAccessPointDialog give them a way
 * back into it. Selecting a row opens one of two dialog pages, chosen by whether the access point
 * has a network id.
 */
package com.calvatix.launcher.fragment.wifinavigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.fragment.setting.network.CalvatixInformationDialog;
import com.calvatix.launcher.fragment.setting.network.CalvatixWifiDialog;
import com.calvatix.launcher.view.preference.SwitchPreference;
import com.calvatix.launcher.view.preference.WifiAccessPointsPreference;

import java.util.List;

import unnamed.AccessPoint;
import unnamed.AccessPointSelectedListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.OnSwitchChangeListener;
import unnamed.Preference;
import unnamed.WifiStateReceiver;
import unnamed.WifiSwitchChangeListener;

public class WifiAccessPointsFragment extends BaseFragment {
	private SwitchPreference wifiSwitch;
	private LinearLayout accessPointContainer;
	private View focusView;
	private View footerView;
	private IntentFilter stateFilter;
	private ConnectivityManager connectivityManager;

	/**
	 * Created during field initialisation, before onCreate runs, and attached to the switch in
	 * onCreateView.
	 */
	private OnSwitchChangeListener switchChangeListener = new WifiSwitchChangeListener(this);

	/**
	 * Registered in onResume and unregistered in onPause, and the two calls must stay paired:
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
	
	/**
	 * Click event handler of AccessPoint preference.
	 */
	private OnPreferenceSelectedListener accessPointSelectListener = new AccessPointSelectedListener(this);
	
	/**
	 * Static entry that lets helper objects holding this fragment end the Wi-Fi navigation flow
	 * through the inherited finishWifiNavigation.
	 */
	public static void refreshState(WifiAccessPointsFragment fragment) {
		fragment.finishWifiNavigation();
	}
	
	/**
	 * Returns the manager fetched in onCreate, which is null until onCreate has run.
	 */
	public static ConnectivityManager getConnectivityManager(WifiAccessPointsFragment fragment){
	    return fragment.connectivityManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The filter matches three actions: Wi-Fi state changes, a launcher-specific access point
		// change action, and connectivity changes. It is built once and reused on every resume.
		stateFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		stateFilter
				.addAction("com.calvatix.launcher.accesspoint.change");
		stateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.wifi_access_points,
				container, false);
		focusView = fragmentView.findViewById(R.id.focus_view);
		footerView = fragmentView.findViewById(R.id.footer_view);
		accessPointContainer = (LinearLayout) fragmentView
				.findViewById(R.id.item_container_view);
		wifiSwitch = (SwitchPreference) fragmentView
				.findViewById(R.id.wifi_switch);
		wifiSwitch.setOnSwitchChangeListener(switchChangeListener);
		scaleViewLayout(footerView);
		scaleViewLayout(accessPointContainer);
		scaleViewLayout(focusView);
		scaleViewLayout(wifiSwitch);
		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume focus starts on focusView, not on the switch or on a row.
		focusView.requestFocus();
		getActivity().registerReceiver(wifiStateReceiver, stateFilter);
		// The receiver is registered before the current state is read, so a change that arrives
		// after this read is still delivered. Both the switch and the list are rebuilt on every
		// resume.
		applyWifiState(getPreferences().getWifiState());
		showAccessPoints(getPreferences().getAccessPoints());
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(wifiStateReceiver);
	}

	@Override
	public final boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * Initialize Wi-Fi switch state according to current Wi-Fi state.
	 */
	public final void applyWifiState(int state) {
		// The two settled states leave the switch usable. The two transitional states show the
		// target position but disable the switch until the change ends. Any other value, such as
		// WIFI_STATE_UNKNOWN, leaves the switch as it was.
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLED:
			wifiSwitch.setOn(true);
			wifiSwitch.setEnabled(true);
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			wifiSwitch.setOn(true);
			wifiSwitch.setEnabled(false);
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			wifiSwitch.setOn(false);
			wifiSwitch.setEnabled(true);
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			wifiSwitch.setOn(false);
			wifiSwitch.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Initialize AccessPoint preference list.
	 */
	public final void showAccessPoints(List<AccessPoint> accessPoints) {
		// Rows are rebuilt from scratch on each call, so the container holds rows for the latest
		// list only. A null list leaves it empty, and null entries are skipped.
		accessPointContainer.removeAllViews();
		int itemheight = (int) this.getResources().getDimension(R.dimen.wifi_list_item_height);
		if (accessPoints != null) {
			for (AccessPoint accessPoint : accessPoints) {
				if (accessPoint != null) {
					WifiAccessPointsPreference item = new WifiAccessPointsPreference(
							getActivity());
					item.setOnPreferenceSelectedListener(accessPointSelectListener);
					item.setAccessPoint(accessPoint);
					item.setSSID(accessPoint.getSsid());
					item.setLevel(accessPoint.getLevel());
					item.setStatus(accessPoint.getStatus());
					// Any nonzero security value marks the row as locked; zero shows it unlocked.
					if (accessPoint.getSecurity() != 0) {
						item.setLock(true);
					} else {
						item.setLock(false);
					}
					// Each row is full width, with a fixed height from wifi_list_item_height and a
					// 10-pixel top margin, the first row included.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							itemheight);
					lp.topMargin = 10;
					accessPointContainer.addView(item, lp);
					scaleViewLayout(item);
				}
			}
		}
	}

    /**
     * Try to show AccessPoint information dialog fragment. If current AccessPoint is not
     * configured, show Wi-Fi configuration dialog fragment.
     * @param preference  selected preference holding the AccessPoint.
     */
	public static void openAccessPointDialog(WifiAccessPointsFragment fragment, Preference preference) {
		// Preferences of any other type are ignored.
		if (preference instanceof WifiAccessPointsPreference) {
			AccessPoint accessPoint = ((WifiAccessPointsPreference) preference)
					.getAccessPoint();
			// Both dialogs get the same arguments: the access point, an entrance value of 1 and
			// the "wifi" network tag.
			Bundle args = new Bundle();
			args.putParcelable("com.calvatix.launcher.accesspoint", accessPoint);
			args.putInt("com.calvatix.launcher.entrance", 1);
			args.putString("networkTAG", "wifi");
			// A null access point is handled like a network id of -1 and opens the configuration
			// dialog; any other id opens the information dialog.
			if (accessPoint == null || accessPoint.getNetworkId() == -1)
				fragment.openPageWithArgs(CalvatixWifiDialog.class, args);
			else
				fragment.openPageWithArgs(CalvatixInformationDialog.class, args);
		}
	}
}
